/*
 * Builds the MyBatis mapper beans. It defines two session templates, a primary SIMPLE one and a
 * BATCH one. A registry post-processor then scans for mapper interfaces and registers a
 * MapperFactoryBean definition for each, bound to one template by bean name. Those definitions are
 * added before any bean is created, so DAO constructors can inject either variant by name or type.
 */
package com.garravan.irt.dao.config;

import com.garravan.irt.dao.BatchSessionInitializationMapper;

import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.type.filter.RegexPatternTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Declares the two SQL session templates and, for every mapper interface of com.garravan.irt.dao,
 * a simple mapper bean "xMapper" (primary) and a batch mapper bean "batchXMapper". A simple bean
 * declared elsewhere under the same name (UsersDaoConfig) is kept. BatchSessionInitializationMapper
 * only exists on the batch template: its query binds a batch session to the transaction.
 */
@Slf4j
@Configuration
public class MapperConfig {

    /**
     * Root of the scan; the filter below limits hits to interfaces directly in this package.
     */
    private static final String MAPPER_PACKAGE = "com.garravan.irt.dao";

    /**
     * Primary, so a SqlSessionTemplate injected without a qualifier is the SIMPLE one.
     */
    @Bean
    @Primary
    public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory, ExecutorType.SIMPLE);
    }

    /**
     * With the BATCH executor, MyBatis queues write statements and sends them on flush or commit
     * instead of one by one.
     */
    @Bean
    public SqlSessionTemplate batchSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory, ExecutorType.BATCH);
    }

    /**
     * Static, so Spring can create this post-processor early without first instantiating
     * MapperConfig.
     */
    @Bean
    public static BeanDefinitionRegistryPostProcessor mapperRegistrar() {
        return new BeanDefinitionRegistryPostProcessor() {
            @Override
            public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
                // Default filters are off (false), and the default candidate check rejects
                // interfaces, so the override accepts interfaces only.
                ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
                    @Override
                    protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                        return beanDefinition.getMetadata().isInterface();
                    }
                };
                // The regex must match the whole class name and its name part has no dot or "$":
                // com.garravan.irt.dao.TransportsOverviewMapper matches, while a Mapper in
                // com.garravan.irt.dao.config or a nested type does not.
                scanner.addIncludeFilter(new RegexPatternTypeFilter(Pattern.compile(Pattern.quote(MAPPER_PACKAGE) + "\\.[A-Za-z0-9]+Mapper")));
                for (BeanDefinition candidate : scanner.findCandidateComponents(MAPPER_PACKAGE)) {
                    Class<?> mapperInterface = ClassUtils.resolveClassName(candidate.getBeanClassName(), MapperConfig.class.getClassLoader());
                    String simpleName = mapperInterface.getSimpleName();
                    // Gets a single bean, named "batchSessionInitializationMapper", on the batch
                    // template, marked primary; no simple variant is made.
                    if (mapperInterface == BatchSessionInitializationMapper.class) {
                        register(registry, StringUtils.uncapitalize(simpleName), mapperInterface, "batchSqlSessionTemplate", true);
                        continue;
                    }
                    // An existing definition under the simple name is kept, and only the batch
                    // variant is added for that interface.
                    if (!registry.containsBeanDefinition(StringUtils.uncapitalize(simpleName))) {
                        register(registry, StringUtils.uncapitalize(simpleName), mapperInterface, "sqlSessionTemplate", true);
                    }
                    // The name is "batch" plus the simple name, e.g.
                    // batchTransportsOverviewMapper, as asked for by the @Qualifier in
                    // TransportsOverviewDao; it is not primary, so injection by type still gets
                    // the simple bean.
                    register(registry, "batch" + simpleName, mapperInterface, "batchSqlSessionTemplate", false);
                }
            }

            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
                // nothing to do: all mapper beans are declared in postProcessBeanDefinitionRegistry
            }
        };
    }

    /**
     * The interface goes to the MapperFactoryBean constructor; the template is a reference by bean
     * name, resolved at creation; the object-type attribute lets Spring match the bean by mapper
     * type without creating the factory first.
     */
    private static void register(BeanDefinitionRegistry registry, String beanName, Class<?> mapperInterface, String templateName, boolean primary) {
        RootBeanDefinition definition = new RootBeanDefinition(MapperFactoryBean.class);
        definition.getConstructorArgumentValues().addGenericArgumentValue(mapperInterface);
        definition.getPropertyValues().add("sqlSessionTemplate", new RuntimeBeanReference(templateName));
        definition.setAttribute(FactoryBean.OBJECT_TYPE_ATTRIBUTE, mapperInterface);
        definition.setPrimary(primary);
        registry.registerBeanDefinition(beanName, definition);
        log.debug("Mapper bean {} on {}", beanName, templateName);
    }
}
