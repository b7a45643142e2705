/*
 * Converts the public v1 tracked-objects synchronization body into the internal
 * CttSynchronizationRequest; INSTANCE is a single shared implementation created when the constant
 * is first read.
 */
package com.garravan.irt.rest.publicapi.v1.dto.trackedobject;

import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;

/**
 * Implemented by the hand-written TrackedObjectsSynchronizationRequestStructMapperV1Impl.
 */
public interface TrackedObjectsSynchronizationRequestStructMapperV1 {

    TrackedObjectsSynchronizationRequestStructMapperV1 INSTANCE = new TrackedObjectsSynchronizationRequestStructMapperV1Impl();

    CttSynchronizationRequest trackedObjectsSynchronizationRequestV1ToCttSynchronizationRequest(
        TrackedObjectsSynchronizationRequestV1 trackedObjectsSynchronizationRequestV1);
}
