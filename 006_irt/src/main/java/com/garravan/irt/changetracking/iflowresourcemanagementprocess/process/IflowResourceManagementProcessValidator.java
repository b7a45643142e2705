/*
 * Checks that a tracked object chosen for renaming exists, is the latest version (it has no next
 * version id) and is not marked deleted. Each problem is registered on the validator, and the
 * final call raises the registered errors as an IllegalArgumentException.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.util.Validator;

public class IflowResourceManagementProcessValidator {

    public static void validateResourceTrackedObject(TrackedObject resourceTrackedObject, String resourceTrackedObjectId) {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, null);

        validator.requireObjectIsNotNull(
            resourceTrackedObject,
            String.format("IFlow resource is not found by id %s", resourceTrackedObjectId)
        );

        // The guard keeps the remaining checks from calling getters on a missing object, so a null
        // object only gets the not-found error.
        if (resourceTrackedObject != null) {
            validator.requireObjectIsNull(
                resourceTrackedObject.getNextVersionId(),
                String.format(
                    "IFlow resource renaming feature works only for the latest version of the tracked object " +
                        "but tracked object %s (version = %s, revision = %d) is not the latest",
                    resourceTrackedObject.getName(),
                    resourceTrackedObject.getVersion(),
                    resourceTrackedObject.getRevision()
                )
            );

            validator.requireValue(
                resourceTrackedObject.isDeleted(), false,
                String.format("Tracked object %s is marked as deleted", resourceTrackedObject.getName())
            );
        }

        // Nothing is thrown before this point, so every registered error is reported together.
        validator.throwIfAtLeastOneErrorRegistered();
    }

}
