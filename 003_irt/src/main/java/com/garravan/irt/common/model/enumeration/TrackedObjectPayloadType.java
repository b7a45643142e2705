/*
 * Payload kinds stored for a tracked object: configuration or metadata.
 */
package com.garravan.irt.common.model.enumeration;

public enum TrackedObjectPayloadType {

    CONFIGURATION,
    METADATA
}
