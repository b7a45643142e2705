/*
 * Retry counter for reprocessing one correlation id. Each entity allows three attempts by default
 * unless maxReprocessRetries is set.
 */
package com.garravan.irt.common.model.supporttool;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Pending resend of the message behind the alerts with the given correlation id.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Reprocess extends AbstractEntity {

    private String correlationId;

    // attempts made so far
    private int retries;

    private int maxReprocessRetries = 3;
}
