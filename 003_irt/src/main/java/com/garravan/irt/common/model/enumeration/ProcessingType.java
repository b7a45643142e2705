/*
 * Quality-of-service constants, each with a short name exposed by the Lombok getter, plus a search
 * helper that maps a typed fragment to every type whose short name contains it. UNDEFINED uses its
 * own name as its short name, so a search can find it too.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Quality of service of a message, with its short name as shown in the message lists.
 */
@Getter
public enum ProcessingType {

    BEST_EFFORT("BE"),
    EXACTLY_ONCE("EO"),
    EXACTLY_ONCE_IN_ORDER("EOIO"),
    ASYNC_SYNC_BRIDGE_EO("ASB_EO"),
    ASYNC_SYNC_BRIDGE_EOIO("ASB_EOIO"),
    UNDEFINED("UNDEFINED");

    private final String shortName;

    ProcessingType(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Case-insensitive substring match on the short name, e.g. "eo" gives every EO and EOIO type.
     * Blank input returns null; no match returns an empty list.
     */
    public static List<ProcessingType> convertFromPartOfShortName(String partOfShortName) {
        if (StringUtils.isBlank(partOfShortName)) {
            return null;
        }
        List<ProcessingType> processingTypes = new ArrayList<>();
        for (ProcessingType processingType : values()) {
            // Matching runs on shortName, not name(), so "in" finds only UNDEFINED even though
            // EXACTLY_ONCE_IN_ORDER has IN in its name, and "asb" gives ASB_EO and ASB_EOIO.
            if (StringUtils.containsIgnoreCase(processingType.shortName, partOfShortName)) {
                processingTypes.add(processingType);
            }
        }
        return processingTypes;
    }
}
