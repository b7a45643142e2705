// Stand-in for the content converter library (com.garravan.content.converter, not served): called members only.
package com.garravan.content.converter.enumeration;

public enum ContentConversionType {
    FLAT_TO_XML,
    XML_TO_FLAT
}
