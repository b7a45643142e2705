/*
 * Categories of external definitions: WSDL or XSD documents.
 */
package com.garravan.irt.common.model.enumeration;

public enum ExternalDefinitionCategory {

    WSDL,
    XSD
}
