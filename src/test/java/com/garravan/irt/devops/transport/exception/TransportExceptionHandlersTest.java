/*
 * Checks the status and error text that transport exception handlers write into an
 * ObjectTransportContext, each case on a fresh context. The locked-entity handler names the
 * package when the exception's flag is true and the artifact when it is false; its package-step
 * method names the package regardless of the flag. The default handler records the exception's
 * simple class name and message.
 */
package com.garravan.irt.devops.transport.exception;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.cpi.entity.lock.exception.CpiEntityIsLockedException;
import com.garravan.irt.devops.transport.transportprocess.domain.ObjectTransportContext;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessStatus;

import org.junit.jupiter.api.Test;

class TransportExceptionHandlersTest {

    @Test
    void lockedTargetFailsTheItemNamingPackageOrArtifactAndOtherErrorsFailIt() {
        CpiEntityIsLockedExceptionHandler lockedHandler = new CpiEntityIsLockedExceptionHandler();

        ObjectTransportContext packageLocked = new ObjectTransportContext();
        // Expected text: the package name, then the exception's simple class name and message
        // joined by ": ".
        lockedHandler.handleException(new CpiEntityIsLockedException("opened by jane", true), packageLocked, "OrdersPkg", "OrdersFlow");
        assertThat(packageLocked.getStatus()).isEqualTo(TransportProcessStatus.FAILED);
        assertThat(packageLocked.getErrorMessage())
            .isEqualTo("Target OrdersPkg package is locked. Error message : CpiEntityIsLockedException: opened by jane");

        ObjectTransportContext artifactLocked = new ObjectTransportContext();
        // With the flag false, the artifact name OrdersFlow is used instead of the package.
        lockedHandler.handleException(new CpiEntityIsLockedException("opened by joe", false), artifactLocked, "OrdersPkg", "OrdersFlow");
        assertThat(artifactLocked.getStatus()).isEqualTo(TransportProcessStatus.FAILED);
        assertThat(artifactLocked.getErrorMessage()).startsWith("Target OrdersFlow cpi object is locked.");

        ObjectTransportContext packageStep = new ObjectTransportContext();
        // The flag is false here, yet the package is named, with a different word order than the
        // true-flag message.
        lockedHandler.handlePackageException(new CpiEntityIsLockedException("opened by joe", false), packageStep, "OrdersPkg");
        assertThat(packageStep.getStatus()).isEqualTo(TransportProcessStatus.FAILED);
        assertThat(packageStep.getErrorMessage()).startsWith("Target package OrdersPkg is locked. Error message : ");

        ObjectTransportContext other = new ObjectTransportContext();
        // Any other exception gives FAILED with only "SimpleName: message" as the text.
        new DefaultExceptionHandler().handleException(new IllegalStateException("tenant unreachable"), other);
        assertThat(other.getStatus()).isEqualTo(TransportProcessStatus.FAILED);
        assertThat(other.getErrorMessage()).isEqualTo("IllegalStateException: tenant unreachable");
    }
}
