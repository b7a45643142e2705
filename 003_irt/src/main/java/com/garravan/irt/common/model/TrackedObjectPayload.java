package com.garravan.irt.common.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.TrackedObjectPayloadType;

import lombok.Getter;
import lombok.Setter;

/**
 * This model is designed to store payload data related to some tracked object
 */
@Getter
@Setter
public class TrackedObjectPayload extends AbstractEntity {

    private String trackedObjectId;

    private TrackedObjectPayloadType payloadType;

    private String payload;

    /**
     * Parses the stored JSON text into clazz with jsonMapper; malformed payload throws
     * JsonProcessingException.
     */
    public <T> T getPayloadAs(Class<T> clazz) throws JsonProcessingException {
        return jsonMapper.readValue(this.payload, clazz);
    }

}
