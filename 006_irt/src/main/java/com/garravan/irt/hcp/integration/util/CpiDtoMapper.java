/*
 * Converts message run step properties from the Cloud Integration client into RunStepProperty
 * values. The list method skips null entries and hands each element to the single-element method,
 * which classifies the property by a substring of its type name and copies name and value
 * unchanged.
 */
package com.garravan.irt.hcp.integration.util;

import com.garravan.integration.cpi.entity.message_processing.MessageRunStepProperty;
import com.garravan.irt.common.model.PropertyType;
import com.garravan.irt.common.model.RunStepProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Cloud Integration client DTOs to the product's model.
 */
public interface CpiDtoMapper {

    /**
     * An anonymous implementation with no overrides, so INSTANCE runs the default methods exactly
     * as written.
     */
    CpiDtoMapper INSTANCE = new CpiDtoMapper() {
    };

    /**
     * A null list gives an empty one; the property type is read from the client's type name
     * (a header or an exchange property), anything else counts as a step property.
     */
    default List<RunStepProperty> messageRunStepPropertiesToRunStepProperties(List<MessageRunStepProperty> messageRunStepProperties) {
        List<RunStepProperty> runStepProperties = new ArrayList<>();
        if (messageRunStepProperties == null) {
            return runStepProperties;
        }
        for (MessageRunStepProperty messageRunStepProperty : messageRunStepProperties) {
            // Null elements are dropped rather than mapped, so the result can be shorter than the
            // input list.
            if (messageRunStepProperty != null) {
                runStepProperties.add(messageRunStepPropertyToRunStepProperty(messageRunStepProperty));
            }
        }
        return runStepProperties;
    }

    default RunStepProperty messageRunStepPropertyToRunStepProperty(MessageRunStepProperty messageRunStepProperty) {
        return new RunStepProperty(
            toPropertyType(messageRunStepProperty.getType()),
            messageRunStepProperty.getName(),
            messageRunStepProperty.getValue()
        );
    }

    private static PropertyType toPropertyType(String type) {
        if (type == null) {
            return PropertyType.RUN_STEP_PROPERTY;
        }
        // Matching is a case-insensitive substring search and header is tested first, so a type
        // such as ExchangeHeader lowercases to exchangeheader and counts as a header.
        String normalizedType = type.toLowerCase();
        if (normalizedType.contains("header")) {
            return PropertyType.TRACE_MESSAGE_HEADER;
        }
        if (normalizedType.contains("exchange")) {
            return PropertyType.TRACE_MESSAGE_EXCHANGE;
        }
        return PropertyType.RUN_STEP_PROPERTY;
    }
}
