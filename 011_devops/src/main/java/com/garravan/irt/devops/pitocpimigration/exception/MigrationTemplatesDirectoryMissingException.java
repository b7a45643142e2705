/*
 * Application exception that carries a message and a flag telling callers whether the missing
 * templates directory was the default one.
 */
package com.garravan.irt.devops.pitocpimigration.exception;

import com.garravan.irt.common.exception.ApplicationException;

import lombok.Getter;

@Getter
public class MigrationTemplatesDirectoryMissingException extends ApplicationException {

    private final boolean defaultDirectoryMissing;

    public MigrationTemplatesDirectoryMissingException(String message, boolean defaultDirectoryMissing) {
        super(message);
        this.defaultDirectoryMissing = defaultDirectoryMissing;
    }
}
