/*
 * Enumerates integration object kinds, each with a short title used for lookup, partial search and
 * JSON. Jackson writes a constant as an object carrying shortTitle. It reads back either that
 * object form or the bare constant name through fromValue. The static group methods split the
 * kinds into three families.
 */
package com.garravan.irt.common.model.enumeration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum IntegrationObjectType {

    ICO("ICO"),
    SENDER_AGREEMENT("SA"),
    RECEIVER_AGREEMENT("RA"),
    RECEIVER_DETERMINATION("RD"),
    IFLOW("IFLOW"),
    CHAIN("CHAIN"),
    EVENT_MESH("EM"),
    B2B_SCENARIO("B2B"),
    API_PROXY("API_PROXY");

    private String shortTitle;

    IntegrationObjectType(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * Returns true for IFLOW and CHAIN only. EVENT_MESH and B2B_SCENARIO belong to the CPI group
     * but return false.
     */
    public boolean isCpiIFlowRelated() {
        return Arrays.asList(IFLOW, CHAIN).contains(this);
    }

    /**
     * Matches the short title ignoring case, so "a" returns SENDER_AGREEMENT, RECEIVER_AGREEMENT,
     * CHAIN and API_PROXY. Blank input returns null, and no match returns an empty list.
     */
    public static List<IntegrationObjectType> convertFromPartOfShortTitle(String partOfShortTitle) {
        if (StringUtils.isBlank(partOfShortTitle)) {
            return null;
        }
        List<IntegrationObjectType> enumElements = new ArrayList<>();
        for (IntegrationObjectType integrationObjectType : IntegrationObjectType.values()) {
            if (StringUtils.containsIgnoreCase(integrationObjectType.shortTitle, partOfShortTitle)) {
                enumElements.add(integrationObjectType);
            }
        }
        return enumElements;
    }

    /**
     * Uses an exact, case-sensitive match: "SA" finds SENDER_AGREEMENT, while "sa" or
     * "SENDER_AGREEMENT" throws IllegalArgumentException.
     */
    public static IntegrationObjectType fromShortTitle(String shortTitle) {
        for (IntegrationObjectType integrationObjectType : values()) {
            if (integrationObjectType.getShortTitle().equals(shortTitle)) {
                return integrationObjectType;
            }
        }
        throw new IllegalArgumentException("IntegrationObjectType with short name '" + shortTitle + "' doesn't exist!");
    }

    @JsonCreator
    public static IntegrationObjectType fromValue(final JsonNode jsonNode) {
        for (IntegrationObjectType type : values()) {
            switch (jsonNode.getNodeType()) {
                case STRING:
                    if (type.name().equals(jsonNode.asText())) {
                        return type;
                    }
                    break;
                case OBJECT:
                    if (type.shortTitle.equals(jsonNode.get("shortTitle").asText())) {
                        return type;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Each call returns a new fixed-size list. Together the three group methods cover all nine
     * constants exactly once.
     */
    public static List<IntegrationObjectType> getProIntegrationObjectTypes() {
        return Arrays.asList(
                ICO,
                SENDER_AGREEMENT,
                RECEIVER_AGREEMENT,
                RECEIVER_DETERMINATION
        );
    }

    public static List<IntegrationObjectType> getCpiIntegrationObjectTypes() {
        return Arrays.asList(
                IFLOW,
                CHAIN,
                EVENT_MESH,
                B2B_SCENARIO
        );
    }

    public static List<IntegrationObjectType> getApiManagementIntegrationObjectTypes() {
        return Collections.singletonList(API_PROXY);
    }
}
