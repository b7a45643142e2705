/*
 * Starts the Spring Boot application and also imports UsersDaoConfig explicitly.
 */
package com.garravan.irt;

import com.garravan.irt.users_dao.UsersDaoConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Scanning from com.garravan rather than this class's own package also picks up components in
 * sibling packages.
 */
@SpringBootApplication(scanBasePackages = "com.garravan")
@Import(UsersDaoConfig.class)
public class IrtApplication {

    public static void main(String[] args) {
        SpringApplication.run(IrtApplication.class, args);
    }

}
