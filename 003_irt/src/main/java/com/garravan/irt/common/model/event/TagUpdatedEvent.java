/*
 * Reports a change to a tag in an organization, pairing the Tag with its former name. All fields
 * are final, and equality includes the inherited audit fields.
 */
package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.Tag;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TagUpdatedEvent extends AbstractEvent {

    private final Tag tag;
    /**
     * Only the previous name is kept, not a full copy of the earlier tag.
     */
    private final String oldTagName;
    private final String organizationId;

    public TagUpdatedEvent(String executedBy, Date executionDate, boolean batchMode, Tag tag, String oldTagName, String organizationId) {
        super(executedBy, executionDate, batchMode);
        this.tag = tag;
        this.oldTagName = oldTagName;
        this.organizationId = organizationId;
    }
}
