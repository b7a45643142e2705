/*
 * Webhook view of a tracked object, copied field by field from a TrackedObject when the DTO is
 * built. Its only constructor takes that model, so every instance comes from one.
 */
package com.garravan.irt.devops.webhook.dto;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@FieldDefaults(level = PRIVATE)
@Getter
@Setter
@ToString
public class WebhookTrackedObjectDto {

    String garravanEntityId;
    String name;
    String version;
    String systemId;
    TrackedObjectType trackedObjectType;

    /**
     * trackedObject must be non-null. Its id becomes garravanEntityId, and its object type becomes
     * trackedObjectType.
     */
    public WebhookTrackedObjectDto(TrackedObject trackedObject) {
        this.garravanEntityId = trackedObject.getId();
        this.name = trackedObject.getName();
        this.version = trackedObject.getVersion();
        // The system id comes from the deserialized additional data, so that call must return
        // non-null or this line throws a NullPointerException.
        this.systemId = trackedObject.getDeserializedAdditionalData().getSystemId();
        this.trackedObjectType = trackedObject.getObjectType();
    }
}
