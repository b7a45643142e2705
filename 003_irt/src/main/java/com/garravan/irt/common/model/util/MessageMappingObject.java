/*
 * Serializable value object that pairs an XPath with a mapping function and its named parameters.
 */
package com.garravan.irt.common.model.util;

import com.garravan.irt.common.model.enumeration.MessageMappingFunctions;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A mapping function applied to the values found at an XPath of a message payload, with the
 * function's parameters (e.g. range bounds or a template).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageMappingObject implements Serializable {

    private String xpath;
    private MessageMappingFunctions messageMappingFunction;
    private Map<String, String> parameters;

    /**
     * Never returns null. The first read stores a LinkedHashMap, which keeps insertion order, so
     * entries put through it are kept in that order.
     */
    public Map<String, String> getParameters() {
        if (parameters == null) {
            parameters = new LinkedHashMap<>();
        }
        return parameters;
    }
}
