/*
 * Declares a polymorphic filter over tracked objects that Jackson builds from JSON by the name in
 * its "type" property; a type that is absent or not listed falls back to NullObjectScopeCriteria.
 */
package com.garravan.irt.common.model.ctt.taggingrule;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.common.model.TrackedObject;

import java.util.List;

/**
 * Narrows the objects a tagging rule applies to. The JSON form names the kind of filter in
 * "type"; without it nothing is matched.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type",
    defaultImpl = NullObjectScopeCriteria.class
)
@JsonSubTypes({
    // With EXISTING_PROPERTY no extra field is written, so each implementation's getType() must
    // return its name here, e.g. "default-filter", for written JSON to read back into the same
    // class.
    @JsonSubTypes.Type(value = DefaultObjectScopeCriteria.class, name = "default-filter"),
    @JsonSubTypes.Type(value = CommunicationChannelObjectScopeCriteria.class, name = "communication-channel-filter"),
    @JsonSubTypes.Type(value = NullObjectScopeCriteria.class, name = "null-filter")
})
public interface ObjectScopeCriteria {

    String getType();

    /**
     * Returns a new list with the objects that pass the criteria, in input order.
     */
    List<TrackedObject> filterTrackedObjectsAccordingToObjectScopeCriteria(List<TrackedObject> trackedObjects);

    boolean atLeastOnePropertyExists();
}
