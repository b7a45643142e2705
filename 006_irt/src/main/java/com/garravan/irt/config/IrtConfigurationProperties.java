/*
 * Binds the irt-prefixed Spring Boot settings onto this bean through Lombok setters; toString
 * lists every field.
 */
package com.garravan.irt.config;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The irt.* settings read as a whole; deploymentType holds irt.deployment-type as written there.
 */
@Getter
@Setter
@ToString
@ConfigurationProperties(prefix = "irt")
public class IrtConfigurationProperties {

    private String deploymentType;

}
