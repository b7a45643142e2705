/*
 * Reports tags deleted within an organization, recording an AuthorizedUser next to the inherited
 * executor, date and batch flag. All fields are final and set once by the single constructor.
 */
package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.Tag;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TagDeletedEvent extends AbstractEvent {

    /**
     * Keeps the caller's list reference as passed, so changes the caller makes to that list later
     * are seen through getTags.
     */
    private final List<Tag> tags;
    private final AuthorizedUser authorizedUser;
    private final String organizationId;

    public TagDeletedEvent(String executedBy, Date executionDate, boolean batchMode, List<Tag> tags, AuthorizedUser authorizedUser, String organizationId) {
        super(executedBy, executionDate, batchMode);
        this.tags = tags;
        this.authorizedUser = authorizedUser;
        this.organizationId = organizationId;
    }
}
