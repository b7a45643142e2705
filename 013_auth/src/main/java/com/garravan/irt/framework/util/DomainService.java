/*
 * Meta-annotation carrying @Component, so classes marked with it are found by component scanning
 * as ordinary beans.
 */
package com.garravan.irt.framework.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * Marks a bean holding domain logic (validation, rules) rather than an application service.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface DomainService {

    @AliasFor(annotation = Component.class)
    String value() default "";
}
