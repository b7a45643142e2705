/*
 * Lists the kinds of security content reference with their display names. fromName maps a display
 * name back with an exact, case-sensitive match, so "User Credentials" gives USER_CREDENTIALS. An
 * unknown or null name throws IllegalArgumentException.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;

public enum SecurityContentReferenceType {

    NONE("None"),
    USER_CREDENTIALS("User Credentials"),
    KEYSTORE_ENTRY("Keystore Entry"),
    OAUTH2_CLIENT_CREDENTIALS("Oauth2 Client Credentials");

    private final String name;

    SecurityContentReferenceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static SecurityContentReferenceType fromName(String name) {
        return Arrays.stream(SecurityContentReferenceType.values())
                .filter(securityContentReferenceType -> securityContentReferenceType.getName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(String.format("Security content reference type with name '%s' doesn't exist!", name)));
    }
}
