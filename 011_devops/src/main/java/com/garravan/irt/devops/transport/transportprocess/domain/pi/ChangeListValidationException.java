/*
 * Signals a failed change list check. The message-only constructor sets the flag to false, and the
 * two-argument form lets the thrower set it explicitly.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.pi;

import com.garravan.irt.common.exception.ApplicationException;

import lombok.Getter;

public class ChangeListValidationException extends ApplicationException {

    @Getter
    private final boolean dontRevertChangelist;

    public ChangeListValidationException(String message) {
        super(message);
        this.dontRevertChangelist = false;
    }

    public ChangeListValidationException(String message, boolean dontRevertChangelist) {
        super(message);
        this.dontRevertChangelist = dontRevertChangelist;
    }
}
