/*
 * A serializable holder pairing each compared version's name with its flow model XML, filled
 * through the all-arguments constructor in the order old name, old model, new name, new model.
 */
package com.garravan.irt.devops.transport.diff;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The integration flow models (BPMN XML) of the two compared versions, for side-by-side display.
 * A side is null when that version or its model doesn't exist.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class BpmnViewerComparisonResult implements Serializable {

    private String oldVersionName;

    /**
     * Both model strings are excluded from toString, so logging the result prints only the version
     * names.
     */
    @ToString.Exclude
    private String oldVersionBpmnModel;

    private String newVersionName;

    @ToString.Exclude
    private String newVersionBpmnModel;
}
