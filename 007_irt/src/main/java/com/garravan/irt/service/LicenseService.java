/*
 * Declares the license checks offered to the rest of the application: agent, monitored-system and
 * active-ticket counts, end dates of the testing, DevOps, replication, migration, monitoring, Git
 * integration, documentation and PI to CPI migration licenses, and object-license coverage of test
 * cases or tracked objects. Most methods return nothing and take an email plus a boolean flag. The
 * three documentation-related end-date checks return a LicenseValidationResult instead.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.license.LicenseValidationResult;
import com.garravan.irt.common.dto.license.MissingObjectLicenseItem;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.LicenseValidationType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.license.LicenseModelVersion;
import com.garravan.irt.license.ObjectLicense;
import com.garravan.irt.license.ProductLicense;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface LicenseService {

    void validateNumberOfAgents(int numberOfAgents, String email, boolean throwException);

    /**
     * Returns the outcome as a boolean, while validateLicenseAndThrowExceptionIfNotValid takes the
     * same IrtLicense and returns nothing.
     */
    boolean validateLicense(IrtLicense irtLicense);

    boolean validateObjectLicenses(List<ObjectLicense> objectLicenses, LicenseModelVersion licenseModelVersion);

    void validateLicenseAndThrowExceptionIfNotValid(IrtLicense irtLicense);

    /**
     * The ProductLicense form also needs a LicenseModelVersion, the same pairing
     * validateObjectLicenses takes.
     */
    void validateLicenseAndThrowExceptionIfNotValid(ProductLicense productLicense, LicenseModelVersion licenseModelVersion);

    void validateNumberOfAgentsWithGitIntegration(int numberOfAgents, String email, boolean throwException);

    /**
     * Takes no system count, unlike the overload below, which receives the number of systems as an
     * argument.
     */
    void validateNumberOfSystemsForMonitoring(String email, boolean throwException);

    void validateNumberOfSystemsForMonitoring(int numberOfSystems, String email, boolean throwException);

    void validateNumberOfTickets(int numberOfActiveTickets, TicketType ticketType, String email, boolean throwException);

    void validateTestingLicenseEndDate(String email, boolean throwException);

    /**
     * Here and in validatePiToCpiMigrationLicenseEndDate the flag is named checkOnly; the other
     * end-date checks name it throwException.
     */
    void validateTestingOrPiToCpiMigrationLicenseEndDate(String email, boolean checkOnly);

    void validatePiToCpiMigrationLicenseEndDate(String email, boolean checkOnly);

    void validateRecordingCreation(String email, Set<Platform> systemPlatforms, boolean throwException);

    void validateTestCaseRunning(String email, Set<Platform> systemPlatforms, boolean throwException);

    void validateParticularTestCasesRunning(String email, List<TestCase> testCases, boolean throwException);

    void validateDevOpsLicenseEndDate(String email, boolean throwException);

    void validateReplicationLicenseEndDate(String email, boolean throwException);

    void validateMigrationLicenseEndDate(String email, boolean throwException);

    void validateMonitoringLicenseEndDate(String email, boolean throwException);

    void validateGitIntegrationLicenseEndDate(String email, boolean throwException);

    /**
     * Each of the three checks returning LicenseValidationResult also takes the
     * isCaptureDonePeriodicallyMechanism flag.
     */
    LicenseValidationResult validateDocumentationLicenseEndDate(String email, boolean throwException, boolean isCaptureDonePeriodicallyMechanism);

    LicenseValidationResult validatePiToCpiMigrationOrDocumentationLicenseEndDate(String email, boolean throwException, boolean isCaptureDonePeriodicallyMechanism);

    LicenseValidationResult validateDevOpsOrDocumentationLicenseEndDate(String email, boolean throwException, boolean isCaptureDonePeriodicallyMechanism);

    void validateTestingObjectLicense(List<TestCase> testCases, String email, boolean throwException);

    /**
     * Identifies the tests by macro ids plus a procedure log id, where the other overload receives
     * TestCase objects.
     */
    void validateTestingObjectLicense(List<String> macroIds, String procedureLogId, String email, boolean throwException);

    /**
     * Three variants: this one takes raw object ids, the next tracked objects with a ticket type,
     * and the last tracked objects with a LicenseValidationType and no procedure log id.
     */
    void validateDevOpsOrMigrationObjectLicenseByObjectIds(List<String> objectIds, TicketType ticketType, String procedureLogId, String email, boolean throwException);

    void validateDevOpsOrMigrationObjectLicense(List<TrackedObject> objectNameVersionTypes, TicketType ticketType, String procedureLogId, String email, boolean throwException);

    void validateDevOpsOrMigrationObjectLicense(List<TrackedObject> objectNameVersionTypes, LicenseValidationType validationType, String email, boolean throwException);

    List<String> getNotLicensedObjects(Collection<MissingObjectLicenseItem> missingObjectLicenseItems, Collection<TrackedObject> trackedObjects);
}
