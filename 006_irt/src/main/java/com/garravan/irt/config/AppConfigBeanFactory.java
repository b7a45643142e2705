/*
 * Builds the application configuration service from four inputs: the Spring environment, the user
 * mapper, the password encoder and the bound configuration properties.
 */
package com.garravan.irt.config;

import com.garravan.irt.dao.UserMapper;
import com.garravan.irt.service.configuration.AppConfigService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.security.crypto.password.PasswordEncoder;

@Slf4j
@Configuration
@EnableConfigurationProperties(IrtConfigurationProperties.class)
public class AppConfigBeanFactory {

    @Bean
    public AppConfigService appConfigService(Environment env, UserMapper userMapper, PasswordEncoder passwordEncoder,
                                             IrtConfigurationProperties irtConfigProperties) {
        return new AppConfigService(env, userMapper, passwordEncoder, irtConfigProperties);
    }

}
