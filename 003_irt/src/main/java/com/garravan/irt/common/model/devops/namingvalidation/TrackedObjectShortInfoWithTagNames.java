package com.garravan.irt.common.model.devops.namingvalidation;

import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Contains short info of a tracked object + tags resolved for the object.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class TrackedObjectShortInfoWithTagNames extends TrackedObjectShortInfo implements Serializable {

    /**
     * Compared in equals and hashCode along with inherited fields; the same tags in another order
     * make objects unequal.
     */
    private List<String> resolvedTagsForCurrentObject;
}
