/*
 * Carries six boolean switches for a message group lookup, set only through the all-args
 * constructor. Arguments follow field declaration order.
 */
package com.garravan.irt.testing.polling.pi.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class MessageGroupLookupOptions implements Serializable {

    private boolean skipSuccessorsLookup;
    private boolean skipLookupByRefToMsgIdAndCorrelationId;
    private boolean skipParentLookup;
    private boolean isRecording;
    private boolean isBaselineTesting;
    private boolean isRegressionTesting;
}
