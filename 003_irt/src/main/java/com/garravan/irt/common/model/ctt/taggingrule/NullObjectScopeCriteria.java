/*
 * Stands for having no object scope. Filtering returns a new empty list whatever the input, no
 * property is ever reported as set, and every instance equals every other, sharing one hash code
 * taken from the class.
 */
package com.garravan.irt.common.model.ctt.taggingrule;

import com.garravan.irt.common.model.TrackedObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@ToString
public class NullObjectScopeCriteria implements ObjectScopeCriteria, Serializable {

    @Override
    public String getType() {
        return "null-filter";
    }

    @Override
    public List<TrackedObject> filterTrackedObjectsAccordingToObjectScopeCriteria(List<TrackedObject> trackedObjects) {
        return new ArrayList<>();
    }

    @Override
    public boolean atLeastOnePropertyExists() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NullObjectScopeCriteria;
    }

    @Override
    public int hashCode() {
        return NullObjectScopeCriteria.class.hashCode();
    }
}
