/*
 * Two body types, each carrying the lowercase string CPI stores; getStringValue gives that form,
 * which differs from name().
 */
package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.Getter;

/**
 * Body type of a content modifier; stringValue is the value CPI stores in the iFlow.
 */
@Getter
public enum ContentModifierBodyType {
    CONSTANT("constant"),
    EXPRESSION("expression");

    private final String stringValue;

    ContentModifierBodyType(String stringValue) {
        this.stringValue = stringValue;
    }
}
