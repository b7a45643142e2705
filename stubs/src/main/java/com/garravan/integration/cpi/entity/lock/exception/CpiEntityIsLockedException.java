// Stand-in for the SAP client library (com.garravan.integration, not served): the error a client raises when the tenant refuses a change of a locked object.
package com.garravan.integration.cpi.entity.lock.exception;

import lombok.Getter;

/**
 * The target of a change is locked on the tenant (opened for editing by someone); packageLocked
 * tells whether the lock is on the whole package or on the artifact.
 */
@Getter
public class CpiEntityIsLockedException extends RuntimeException {

    private final boolean packageLocked;

    public CpiEntityIsLockedException(String message, boolean packageLocked) {
        super(message);
        this.packageLocked = packageLocked;
    }
}
