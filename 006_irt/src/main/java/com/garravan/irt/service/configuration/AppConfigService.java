/*
 * Immutable holder of the environment, user mapper, password encoder and configuration properties,
 * each exposed through a Lombok getter. It carries no Spring stereotype, so it exists only where
 * it is built explicitly.
 */
package com.garravan.irt.service.configuration;

import com.garravan.irt.config.IrtConfigurationProperties;
import com.garravan.irt.dao.UserMapper;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * The application's settings as the configuration classes hand them over (made by
 * AppConfigBeanFactory).
 */
@Slf4j
@Getter
@AllArgsConstructor
public class AppConfigService {

    private final Environment env;
    private final UserMapper userMapper;
    private final PasswordEncoder passwordEncoder;
    private final IrtConfigurationProperties irtConfigProperties;

    /**
     * irt.deployment-type as written in the settings.
     */
    public String getDeploymentType() {
        // Passed through unchanged, with no default or validation applied here.
        return irtConfigProperties.getDeploymentType();
    }
}
