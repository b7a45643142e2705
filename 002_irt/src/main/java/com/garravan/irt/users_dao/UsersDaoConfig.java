/*
 * Declares Spring beans that build MyBatis mapper proxies for the client, user and user-role
 * interfaces, each bound to the injected SqlSessionTemplate. All three methods follow one pattern:
 * create a MapperFactoryBean, set its interface and template, and return it so that Spring exposes
 * the proxy it produces under the given bean name.
 */
package com.garravan.irt.users_dao;

import com.garravan.irt.dao.IrtOauthClientMapper;
import com.garravan.irt.dao.UserMapper;
import com.garravan.irt.dao.UserRoleMapper;

import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

public class UsersDaoConfig {

    @Bean("irtOauthClientMapper")
    @Primary
    public MapperFactoryBean<IrtOauthClientMapper> irtOauthClientMapper(final SqlSessionTemplate sqlSessionTemplate) {
        MapperFactoryBean<IrtOauthClientMapper> mapper = new MapperFactoryBean<>();
        mapper.setMapperInterface(IrtOauthClientMapper.class);
        // Binding the template routes every call on the resulting proxy through that template's
        // session and executor.
        mapper.setSqlSessionTemplate(sqlSessionTemplate);
        return mapper;
    }

    @Bean("userMapper")
    @Primary
    public MapperFactoryBean<UserMapper> userMapper(final SqlSessionTemplate sqlSessionTemplate) {
        MapperFactoryBean<UserMapper> mapper = new MapperFactoryBean<>();
        mapper.setMapperInterface(UserMapper.class);
        mapper.setSqlSessionTemplate(sqlSessionTemplate);
        return mapper;
    }

    @Bean("userRoleMapper")
    @Primary
    public MapperFactoryBean<UserRoleMapper> userRoleMapper(final SqlSessionTemplate sqlSessionTemplate) {
        MapperFactoryBean<UserRoleMapper> mapper = new MapperFactoryBean<>();
        mapper.setMapperInterface(UserRoleMapper.class);
        mapper.setSqlSessionTemplate(sqlSessionTemplate);
        return mapper;
    }
}
