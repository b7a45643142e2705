/*
 * Carries the result of preparing one object for transport: its type, the model to send, the model
 * already at the target, and a change log.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class SourceObjectStatePreparationResult<T> {

    @Getter
    private TrackedObjectType objectType;

    @Getter
    private T objectModelToTransport;
    private T objectModelOfExistingTargetObject;

    @Getter
    private ChangeLog changeLog;

    /**
     * Wraps a null target model as empty, meaning no matching object exists at the target.
     */
    public Optional<T> getObjectModelOfExistingTargetObject() {
        return Optional.ofNullable(objectModelOfExistingTargetObject);
    }
}
