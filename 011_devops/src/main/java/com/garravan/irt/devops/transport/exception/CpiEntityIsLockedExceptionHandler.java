/*
 * Records a CPI lock failure on an ObjectTransportContext. Each handler logs the exception with
 * its stack trace, marks the context FAILED and stores a readable message that names the locked
 * target. handleException uses the exception's package-locked flag to decide whether the package
 * or the artifact is reported. handlePackageException always reports the package. Neither method
 * rethrows, so the caller sees the failure only through the context.
 */
package com.garravan.irt.devops.transport.exception;

import com.garravan.integration.cpi.entity.lock.exception.CpiEntityIsLockedException;
import com.garravan.irt.devops.transport.transportprocess.domain.ObjectTransportContext;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessStatus;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;

@Slf4j
public class CpiEntityIsLockedExceptionHandler {

    public void handleException(CpiEntityIsLockedException cpiEntityIsLockedException,
                                ObjectTransportContext objectTransportContext,
                                String targetPackageName,
                                String artifactName) {

        log.error("CpiEntityIsLockedException encountered: ", cpiEntityIsLockedException);
        objectTransportContext.setStatus(TransportProcessStatus.FAILED);
        // When isPackageLocked() is true, the package name is paired with the type "package".
        // Otherwise the artifact name is paired with "cpi object", giving a message such as
        // "Target Orders cpi object is locked. Error message : ...".
        String targetTechnicalName = cpiEntityIsLockedException.isPackageLocked() ? targetPackageName : artifactName;
        String lockedEntityType = cpiEntityIsLockedException.isPackageLocked() ? "package" : "cpi object";
        String detailedLockErrorMessage = String.format("Target %s %s is locked. Error message : %s", targetTechnicalName, lockedEntityType, ExceptionUtils.getMessage(cpiEntityIsLockedException));
        objectTransportContext.setErrorMessage(detailedLockErrorMessage);
    }

    /**
     * Ignores the exception's package-locked flag and always names the given package as the locked
     * target.
     */
    public void handlePackageException(CpiEntityIsLockedException cpiEntityIsLockedException,
                                       ObjectTransportContext objectTransportContext,
                                       String targetPackageName) {
        log.error("CpiEntityIsLockedException encountered: ", cpiEntityIsLockedException);
        objectTransportContext.setStatus(TransportProcessStatus.FAILED);
        String detailedLockErrorMessage = String.format("Target package %s is locked. Error message : %s", targetPackageName, ExceptionUtils.getMessage(cpiEntityIsLockedException));
        objectTransportContext.setErrorMessage(detailedLockErrorMessage);
    }
}
