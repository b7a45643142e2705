package com.garravan.irt.common.model;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/***
 * This model is designed to store link between parent and child objects
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(of = {"parentId", "childId"})
public class TrackedObjectToTrackedObjectLink extends AbstractEntity {

    private String parentId;
    private String childId;
    private Date creationDate;

    // Stamps creationDate with the current time; the no-args constructor leaves it null. Equality
    // ignores it.
    public TrackedObjectToTrackedObjectLink(String parentId, String childId) {
        this.parentId = parentId;
        this.childId = childId;
        this.creationDate = new Date();
    }
}
