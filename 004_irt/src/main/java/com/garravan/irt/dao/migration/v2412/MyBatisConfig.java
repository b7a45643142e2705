/*
 * Defines a MyBatis SqlSessionTemplate that runs on the BATCH executor and binds ChangeLogMapper
 * to it by name, so statements issued through that mapper are queued in a batch session instead of
 * being sent one at a time.
 */
package com.garravan.irt.dao.migration.v2412;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MyBatisConfig {

    @Bean(name = "batchChangeLogSqlSessionTemplate")
    public SqlSessionTemplate batchChangeLogSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        // With ExecutorType.BATCH, MyBatis collects updates into JDBC batches and sends them when
        // the session is flushed or committed.
        return new SqlSessionTemplate(sqlSessionFactory, ExecutorType.BATCH);
    }

    @Bean
    public MapperFactoryBean<ChangeLogMapper> changeLogMapper(@Qualifier("batchChangeLogSqlSessionTemplate") SqlSessionTemplate batchChangeLogSqlSessionTemplate) {
        MapperFactoryBean<ChangeLogMapper> factoryBean = new MapperFactoryBean<>(ChangeLogMapper.class);
        factoryBean.setSqlSessionTemplate(batchChangeLogSqlSessionTemplate);
        return factoryBean;
    }
}
