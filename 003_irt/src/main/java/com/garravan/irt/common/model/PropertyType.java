/*
 * Three property kinds, each with a lowercase hyphenated title that RunStepProperty puts into its
 * qualified names.
 */
package com.garravan.irt.common.model;

import lombok.Getter;

@Getter
public enum PropertyType {
    RUN_STEP_PROPERTY("step-property"),
    TRACE_MESSAGE_HEADER("message-header"),
    TRACE_MESSAGE_EXCHANGE("exchange-property");

    private String title;

    PropertyType(String title) {
        this.title = title;
    }

}
