/*
 * Immutable result of handleMessage, built only through the three factory methods because the
 * constructor is private.
 */
package com.garravan.irt.common.integration.dto;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Outcome of handling a received message: the stored entity (a recorded message or a test run
 * result) or the error that prevented storing it.
 */
@Getter
@ToString
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class HandleMessageResult {

    private final boolean success;
    private final AbstractEntity storedEntity;
    private final boolean recordedMessage;
    private final String errorMessage;

    public static HandleMessageResult successful(AbstractEntity storedEntity) {
        // Without the flag, a success counts as not being a recorded message, that is, as a test
        // run result.
        return successful(storedEntity, false);
    }

    public static HandleMessageResult successful(AbstractEntity storedEntity, boolean recordedMessage) {
        return new HandleMessageResult(true, storedEntity, recordedMessage, null);
    }

    public static HandleMessageResult failed(String errorMessage) {
        // A failure has no stored entity and the flag set to false, so callers check success
        // before reading storedEntity.
        return new HandleMessageResult(false, null, false, errorMessage);
    }
}
