package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisplayTypes simple type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <simpleType name="DisplayTypes">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="TEXT"/>
 *     <enumeration value="CODELIST"/>
 *     <enumeration value="BOOLEAN"/>
 *     <enumeration value="CERTIFICATE_VIEW"/>
 *     <enumeration value="CERTIFICATE_ALIAS"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 *
 */
@XmlType(name = "DisplayTypes")
@XmlEnum
public enum DisplayTypes {

    TEXT,
    CODELIST,
    BOOLEAN,
    CERTIFICATE_VIEW,
    CERTIFICATE_ALIAS;

    public String value() {
        return name();
    }

    /**
     * Constant names equal the schema strings, so no mapping table is needed. An unknown string
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static DisplayTypes fromValue(String v) {
        return valueOf(v);
    }

}
