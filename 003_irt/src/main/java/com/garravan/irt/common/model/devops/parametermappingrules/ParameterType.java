/*
 * Five parameter types: string, integer, boolean, address and credential name.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

public enum ParameterType {

    STRING,
    INTEGER,
    BOOLEAN,
    ADDRESS,
    CREDENTIAL_NAME
}
