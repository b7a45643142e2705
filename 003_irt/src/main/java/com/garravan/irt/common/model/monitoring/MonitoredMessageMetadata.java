/*
 * Abstract base for per-message details, linking back to a MonitoredMessage both by id and by
 * reference, and listing payloads as short info entries.
 */
package com.garravan.irt.common.model.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.GeneralShortInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public abstract class MonitoredMessageMetadata extends AbstractEntity {

    protected String monitoredMessageId;
    protected String messageId;
    protected MonitoredMessage monitoredMessage;
    protected List<GeneralShortInfo> payloads;

    /**
     * Kept out of JSON, since it returns the object itself and would otherwise be written
     * recursively.
     */
    @JsonIgnore
    public MonitoredMessageMetadata getSelf() {
        return this;
    }
}
