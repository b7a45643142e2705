/*
 * Mutable holder for an alert attachment: payload id and text, a truncation flag, message headers,
 * and a data-store flag.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.irt.common.model.RunStepProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlertAttachment {
    private String payloadId;
    private boolean truncated;
    private String stringifiedPayload;
    private List<RunStepProperty> messageHeaders;
    private boolean dataStoreEntry;
}
