/*
 * Maps adapter metadata names to constants by exact, case-sensitive comparison with each title,
 * falling back to UNDEFINED. It also finds the constants whose constant name contains a search
 * fragment.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter types, each with its adapter metadata name as title.
 */
@Slf4j
public enum AdapterType {

    AS2("AS2"),
    BC("BC"),
    CIDX("CIDX"),
    EDI_SEPARATOR("EDISeparator"),
    FILE("File"),
    HTTP("HTTP"),
    HTTP_AAE("HTTP_AAE"),
    IDOC("IDoc"),
    IDOC_AAE("IDoc_AAE"),
    JDBC("JDBC"),
    JMS("JMS"),
    MAIL("Mail"),
    MARKETPLACE("Marketplace"),
    OFTP("OFTP"),
    REST("REST"),
    RFC("RFC"),
    RNIF("RNIF"),
    RNIF11("RNIF11"),
    SFTP("SFTP"),
    SOAP("SOAP"),
    WS("WS"),
    WS_AAE("WS_AAE"),
    X400("X400"),
    XI("XI"),
    UNDEFINED("UNDEFINED"),
    ANY("ANY");

    @Getter
    private String title;

    AdapterType(String title) {
        this.title = title;
    }

    /**
     * Scans values() in order. A null or unknown name, or the wrong form such as "EDI_SEPARATOR"
     * instead of "EDISeparator", logs a warning and returns UNDEFINED instead of throwing.
     */
    public static AdapterType createFromAdapterMetadataName(String adapterMetadataName) {
        for (AdapterType adapterType : values()) {
            if (adapterType.title.equals(adapterMetadataName)) {
                return adapterType;
            }
        }
        log.warn(String.format("Unexpected adapter metadata name was found during AdapterType object creation: %s", adapterMetadataName));
        return UNDEFINED;
    }

    /**
     * Matches on the constant name, not the title, ignoring case, so "idoc" returns IDOC and
     * IDOC_AAE. Blank input returns null, and a fragment that matches nothing returns an empty
     * list.
     */
    public static List<AdapterType> convertFromPartOfAdapterType(String partOfAdapterType) {
        if (StringUtils.isBlank(partOfAdapterType)) {
            return null;
        }
        List<AdapterType> enumElements = new ArrayList<>();
        for (AdapterType adapterType : AdapterType.values()) {
            if (StringUtils.containsIgnoreCase(adapterType.name(), partOfAdapterType)) {
                enumElements.add(adapterType);
            }
        }
        return enumElements;
    }
}
