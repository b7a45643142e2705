/*
 * Names the stages a message passes through, each tied to a stage number string, and converts
 * between numbers, stages and display titles. The JsonFormat OBJECT shape makes Jackson write each
 * constant as an object of its getters, and getTitle is left out of that output by JsonIgnore.
 */
package com.garravan.irt.common.model.enumeration;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MessageProcessingStage {
    NONE("0"),
    BEFORE_SENDER_MAPPING("1"),
    /**
     * Stage numbers are strings, which is what lets this stage sit between "1" and "2" as "1.1".
     */
    INBOUND_EDI_XML("1.1"),
    AFTER_SENDER_MAPPING("2"),
    SYNC_SERVICE_RESPONSE("3"),
    AFTER_RESULT_MAPPING("4");

    private String stageNumber;

    MessageProcessingStage(String stageNumber) {
        this.stageNumber = stageNumber;
    }

    public String getStageNumber() {
        return stageNumber;
    }

    /**
     * Matches the exact string, so "1.10" or " 1" finds no stage. A null argument matches nothing
     * and also ends in the IllegalArgumentException.
     */
    public static MessageProcessingStage fromStageNumber(String stageNumber) {
        for (MessageProcessingStage stage : values()) {
            if (stage.getStageNumber().equals(stageNumber)) {
                return stage;
            }
        }
        throw new IllegalArgumentException(String.format("Wrong input parameter '%s'. Stage with provided stage number doesn't exist.", stageNumber));
    }

    @JsonIgnore
    public String getTitle() {
        switch (this) {
            case NONE:
                return "NONE";
            case BEFORE_SENDER_MAPPING:
                return "Inbound Request Mapping";
            case INBOUND_EDI_XML:
                return "Inbound EDI XML";
            case AFTER_SENDER_MAPPING:
                // AFTER_SENDER_MAPPING and AFTER_RESULT_MAPPING both return "Response Mapping", so
                // a title does not identify a single stage.
                return "Response Mapping";
            case SYNC_SERVICE_RESPONSE:
                return "Sync Service Response Mapping";
            case AFTER_RESULT_MAPPING:
                return "Response Mapping";
            // No current constant reaches this branch. A constant added later without its own case
            // gets its constant name as its title.
            default:
                return name();
        }
    }
}
