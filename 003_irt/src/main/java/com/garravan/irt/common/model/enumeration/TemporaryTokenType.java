/*
 * Four kinds of temporary token, named by what the token holds.
 */
package com.garravan.irt.common.model.enumeration;

public enum TemporaryTokenType {

    OBJECTS_COMPARISON_TOKEN,
    ORGANIZATION_ID_AND_OBJECT_ID_TOKEN,
    SINGLE_VALUE_TOKEN,
    VALUES_COLLECTION_TOKEN
}
