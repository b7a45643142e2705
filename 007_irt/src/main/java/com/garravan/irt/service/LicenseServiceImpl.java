/*
 * Checks an organization's stored licence before counted, module-bound or object-bound work is
 * allowed. Almost every public method passes a content rule to check, which loads the licence for
 * the organization, runs the rule on it and then verifies the whole licence's signature. The rules
 * are built from a few helpers. requireCount compares a number with a maximum, requireAnyModule
 * compares module end dates with the current time, and requirePlatforms tests platform membership.
 * The object-licence helpers match each test case or tracked object to an active licence item of
 * the same system and then verify the signatures of the matched items. The three methods that
 * return LicenseValidationResult run the same path through checkToResult, which can turn a
 * LicenseException into a failure result instead of throwing it.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.dto.license.LicenseValidationResult;
import com.garravan.irt.common.dto.license.MissingObjectLicenseItem;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.exception.LicenseExpiredException;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.LicenseValidationType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.common.model.license.IrtLicenseItem;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.daowrapper.TestCaseDao;
import com.garravan.irt.license.LicenseModelVersion;
import com.garravan.irt.license.ObjectLicense;
import com.garravan.irt.license.ProductLicense;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Every check takes the organization id as its String argument and the caller's batch-mode flag
 * as its boolean (in the three LicenseValidationResult methods the last one; the one before it
 * says whether to throw). The stored licence is read and checked, then its signature, which
 * never verifies here, so every check ends in LicenseException.
 */
@Slf4j
@Service
public class LicenseServiceImpl implements LicenseService {

    /**
     * FastDateFormat is thread-safe, so this one instance is shared by every ModuleCheck.error
     * call. It prints only the day, with no time part.
     */
    private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");

    /**
     * These module names appear in ModuleCheck messages. TESTING also labels the usage in the
     * testing object-licence error.
     */
    private static final String TESTING = "Testing";
    private static final String MIGRATION = "Migration";
    private static final String DEV_OPS = "DevOps";
    private static final String REPLICATION = "Replication";
    private static final String MONITORING = "Monitoring";
    private static final String DOCUMENTATION = "Documentation";
    private static final String GIT_INTEGRATION = "Git integration";

    private final LicensePersistenceService licensePersistenceService;
    private final TestCaseDao testCaseDao;
    private final IntegrationObjectMapper integrationObjectMapper;
    /**
     * This mapper replaces integrationObjectMapper whenever requireTestingObjectLicenses is called
     * with batchMode true.
     */
    private final IntegrationObjectMapper batchIntegrationObjectMapper;

    public LicenseServiceImpl(LicensePersistenceService licensePersistenceService,
                              TestCaseDao testCaseDao,
                              IntegrationObjectMapper integrationObjectMapper,
                              @Qualifier("batchIntegrationObjectMapper") IntegrationObjectMapper batchIntegrationObjectMapper) {
        this.licensePersistenceService = licensePersistenceService;
        this.testCaseDao = testCaseDao;
        this.integrationObjectMapper = integrationObjectMapper;
        this.batchIntegrationObjectMapper = batchIntegrationObjectMapper;
    }

    @Override
    public void validateNumberOfAgents(int numberOfAgents, String organizationId, boolean batchMode) {
        // The limit is inclusive: with a maximum of 5, 5 agents pass and 6 throw.
        check(organizationId, batchMode, irtLicense ->
            requireCount("agents", numberOfAgents, irtLicense.getProductLicense().getMaxAgentsCount()));
    }

    @Override
    public boolean validateLicense(IrtLicense irtLicense) {
        // A null licence is reported invalid without anything being recorded, because there is no
        // object to mark.
        if (irtLicense == null) {
            return false;
        }
        boolean valid;
        // Any RuntimeException raised while reading the product licence, its additional data or
        // the model version counts as an unverified licence and is logged, not thrown.
        try {
            valid = LicenseSignatureVerifier.verifies(
                irtLicense.getProductLicense(),
                irtLicense.getDeserializedAdditionalData().getLicenseModelVersion()
            );
        } catch (RuntimeException ex) {
            log.warn("Licence {} can't be read: {}", irtLicense.getId(), ex.getMessage());
            valid = false;
        }
        // The outcome is stored on the licence itself, so every holder of this instance sees the
        // valid flag that was last computed.
        irtLicense.setValid(valid);
        return valid;
    }

    @Override
    public boolean validateObjectLicenses(List<ObjectLicense> objectLicenses, LicenseModelVersion licenseModelVersion) {
        // A null or empty list yields false, not true. For that reason requireObjectLicenses calls
        // this only with at least one item. allMatch stops at the first licence that doesn't
        // verify.
        return CollectionUtils.isNotEmpty(objectLicenses)
            && objectLicenses.stream().allMatch(objectLicense -> LicenseSignatureVerifier.verifies(objectLicense, licenseModelVersion));
    }

    @Override
    public void validateLicenseAndThrowExceptionIfNotValid(IrtLicense irtLicense) {
        // This goes through validateLicense, so the licence's valid flag is also updated. A null
        // licence produces a message with the id shown as null.
        if (!validateLicense(irtLicense)) {
            throw new LicenseException(String.format("The licence %s could not be verified",
                irtLicense != null ? irtLicense.getId() : null));
        }
    }

    @Override
    public void validateLicenseAndThrowExceptionIfNotValid(ProductLicense productLicense, LicenseModelVersion licenseModelVersion) {
        // Unlike the IrtLicense overload, nothing is stored or logged here, and an exception from
        // the verifier reaches the caller.
        if (productLicense == null || !LicenseSignatureVerifier.verifies(productLicense, licenseModelVersion)) {
            throw new LicenseException(String.format("The licence %s could not be verified",
                productLicense != null ? productLicense.getId() : null));
        }
    }

    @Override
    public void validateNumberOfAgentsWithGitIntegration(int numberOfAgents, String organizationId, boolean batchMode) {
        // The given count is compared with the licence's limit for systems with Git integration.
        check(organizationId, batchMode, irtLicense ->
            requireCount("systems with Git integration", numberOfAgents, irtLicense.getProductLicense().getMaxSystemsWithGitIntegrationCount()));
    }

    @Override
    public void validateNumberOfSystemsForMonitoring(String organizationId, boolean batchMode) {
        // The count comes from the licence's own actual data rather than from the caller; the
        // overload below checks a caller-supplied number instead.
        check(organizationId, batchMode, irtLicense ->
            requireCount("systems for monitoring", irtLicense.getActualData().getSystemsForMonitoringCount(), irtLicense.getProductLicense().getMaxSystemsForMonitoringCount()));
    }

    @Override
    public void validateNumberOfSystemsForMonitoring(int numberOfSystems, String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense ->
            requireCount("systems for monitoring", numberOfSystems, irtLicense.getProductLicense().getMaxSystemsForMonitoringCount()));
    }

    @Override
    public void validateNumberOfTickets(int numberOfActiveTickets, TicketType ticketType, String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            ProductLicense productLicense = irtLicense.getProductLicense();
            // Only DEVELOPMENT and MIGRATION have limits. Any other type, null included, is
            // refused before any count is compared.
            if (TicketType.DEVELOPMENT.equals(ticketType)) {
                requireCount("development tickets", numberOfActiveTickets, productLicense.getMaxDevelopmentTicketsCount());
            } else if (TicketType.MIGRATION.equals(ticketType)) {
                requireCount("migration tickets", numberOfActiveTickets, productLicense.getMaxMigrationTicketsCount());
            } else {
                throw new LicenseException(String.format("Tickets of type %s are not licensed", ticketType));
            }
        });
    }

    @Override
    public void validateTestingLicenseEndDate(String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> requireAnyModule(testing(irtLicense)));
    }

    @Override
    public void validateTestingOrPiToCpiMigrationLicenseEndDate(String organizationId, boolean checkOnly) {
        // checkOnly sits where the other methods pass batchMode, so it reaches getRequiredLicense
        // as that flag. The rule passes when either the Testing or the Migration module is still
        // running.
        check(organizationId, checkOnly, irtLicense -> requireAnyModule(testing(irtLicense), migration(irtLicense)));
    }

    @Override
    public void validatePiToCpiMigrationLicenseEndDate(String organizationId, boolean checkOnly) {
        check(organizationId, checkOnly, irtLicense -> requireAnyModule(migration(irtLicense)));
    }

    @Override
    public void validateRecordingCreation(String organizationId, Set<Platform> systemPlatforms, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            // The module is checked before the platforms, so an ended Testing module is reported
            // even when the platforms are also not covered.
            requireAnyModule(testing(irtLicense));
            requirePlatforms(irtLicense, systemPlatforms);
        });
    }

    @Override
    public void validateTestCaseRunning(String organizationId, Set<Platform> systemPlatforms, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            requireAnyModule(testing(irtLicense));
            requirePlatforms(irtLicense, systemPlatforms);
        });
    }

    @Override
    public void validateParticularTestCasesRunning(String organizationId, List<TestCase> testCases, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            requireAnyModule(testing(irtLicense));
            // The set removes repeated platforms and keeps first-seen order for the error message.
            // Test cases with no agent object type add no platform, and a null list yields an
            // empty set, which passes.
            Set<Platform> platforms = new LinkedHashSet<>();
            for (TestCase testCase : CollectionUtils.emptyIfNull(testCases)) {
                if (testCase.getAgentObjectType() != null) {
                    platforms.add(Platform.identifyPlatformByObjectType(testCase.getAgentObjectType()));
                }
            }
            requirePlatforms(irtLicense, platforms);
            // Object licences are checked only after the module and the platforms pass, using the
            // same batch flag for the integration-object query.
            requireTestingObjectLicenses(irtLicense, testCases, batchMode);
        });
    }

    @Override
    public void validateDevOpsLicenseEndDate(String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> requireAnyModule(devOps(irtLicense)));
    }

    @Override
    public void validateReplicationLicenseEndDate(String organizationId, boolean batchMode) {
        // Replication, Monitoring and Git integration are each checked by one method only, so
        // their ModuleCheck is built inline instead of through a helper.
        check(organizationId, batchMode, irtLicense ->
            requireAnyModule(new ModuleCheck(REPLICATION, irtLicense.getProductLicense().getReplicationEndDate())));
    }

    @Override
    public void validateMigrationLicenseEndDate(String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> requireAnyModule(migration(irtLicense)));
    }

    @Override
    public void validateMonitoringLicenseEndDate(String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense ->
            requireAnyModule(new ModuleCheck(MONITORING, irtLicense.getProductLicense().getMonitoringEndDate())));
    }

    @Override
    public void validateGitIntegrationLicenseEndDate(String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense ->
            requireAnyModule(new ModuleCheck(GIT_INTEGRATION, irtLicense.getProductLicense().getGitIntegrationEndDate())));
    }

    @Override
    public LicenseValidationResult validateDocumentationLicenseEndDate(String organizationId, boolean throwException, boolean batchMode) {
        // With throwException true, a failure throws as the void checks do. Otherwise the
        // exception message is returned in a failure result.
        return checkToResult(organizationId, throwException, batchMode, irtLicense -> requireAnyModule(documentation(irtLicense)));
    }

    @Override
    public LicenseValidationResult validatePiToCpiMigrationOrDocumentationLicenseEndDate(String organizationId, boolean throwException, boolean batchMode) {
        return checkToResult(organizationId, throwException, batchMode, irtLicense -> requireAnyModule(migration(irtLicense), documentation(irtLicense)));
    }

    @Override
    public LicenseValidationResult validateDevOpsOrDocumentationLicenseEndDate(String organizationId, boolean throwException, boolean batchMode) {
        return checkToResult(organizationId, throwException, batchMode, irtLicense -> requireAnyModule(devOps(irtLicense), documentation(irtLicense)));
    }

    @Override
    public void validateTestingObjectLicense(List<TestCase> testCases, String organizationId, boolean batchMode) {
        // A null or empty list passes the content rule, leaving only the licence signature to
        // decide.
        check(organizationId, batchMode, irtLicense -> requireTestingObjectLicenses(irtLicense, testCases, batchMode));
    }

    /**
     * The macro ids are the ids of the test cases to run.
     */
    @Override
    public void validateTestingObjectLicense(List<String> macroIds, String procedureLogId, String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            List<TestCase> testCases = new ArrayList<>();
            // With no ids, the list stays empty and the object-licence rule passes without a
            // query.
            if (CollectionUtils.isNotEmpty(macroIds)) {
                TestCaseSearchCriteria testCaseSearchCriteria = new TestCaseSearchCriteria(organizationId);
                testCaseSearchCriteria.setTestCaseIds(macroIds);
                testCases = testCaseDao.searchByCriteria(testCaseSearchCriteria, batchMode);
                // Repeated ids are collapsed before counting. For example, ids [a, a, b] expect 2
                // test cases, so a result of only 1 means one id wasn't found and the run is
                // refused.
                if (testCases.size() < new LinkedHashSet<>(macroIds).size()) {
                    throw new LicenseException(String.format("Run %s: some of the test cases %s were not found, so their object licences can't be checked", procedureLogId, macroIds));
                }
            }
            requireTestingObjectLicenses(irtLicense, testCases, batchMode);
        });
    }

    /**
     * Tracked objects can't be read by id here, so any id given is refused as not matched to an
     * object licence.
     */
    @Override
    public void validateDevOpsOrMigrationObjectLicenseByObjectIds(List<String> objectIds, TicketType ticketType, String procedureLogId, String organizationId, boolean batchMode) {
        // The ticket type is converted before the licence is loaded, so an unsupported type fails
        // without any persistence call.
        LicenseValidationType validationType = toValidationType(ticketType);
        check(organizationId, batchMode, irtLicense -> {
            requireAnyModule(moduleOf(irtLicense, validationType));
            if (CollectionUtils.isNotEmpty(objectIds)) {
                // The module is checked first. After that, a non-empty id list is always refused,
                // while a null or empty one passes.
                throw new LicenseException(String.format("%s: the objects %s could not be matched to %s object licences", procedureLogId, objectIds, validationType));
            }
        });
    }

    @Override
    public void validateDevOpsOrMigrationObjectLicense(List<TrackedObject> objectNameVersionTypes, TicketType ticketType, String procedureLogId, String organizationId, boolean batchMode) {
        // CollectionUtils.size reports 0 for a null list.
        log.debug("#validateDevOpsOrMigrationObjectLicense: {} objects, {}, {}", CollectionUtils.size(objectNameVersionTypes), ticketType, procedureLogId);
        validateDevOpsOrMigrationObjectLicense(objectNameVersionTypes, toValidationType(ticketType), organizationId, batchMode);
    }

    @Override
    public void validateDevOpsOrMigrationObjectLicense(List<TrackedObject> objectNameVersionTypes, LicenseValidationType validationType, String organizationId, boolean batchMode) {
        check(organizationId, batchMode, irtLicense -> {
            requireAnyModule(moduleOf(irtLicense, validationType));
            // DEV_OPS selects the DevOps flag and any other value selects the Migration flag.
            // moduleOf, called just before, has already refused every type except these two.
            Predicate<IrtLicenseItem> usage = LicenseValidationType.DEV_OPS.equals(validationType) ? IrtLicenseItem::isDevOps : IrtLicenseItem::isMigration;
            List<IrtLicenseItem> licensedItems = new ArrayList<>();
            List<MissingObjectLicenseItem> missingItems = new ArrayList<>();
            for (TrackedObject trackedObject : CollectionUtils.emptyIfNull(objectNameVersionTypes)) {
                // A tracked object matches an item of its own system either by the hash built from
                // its name or by the name itself.
                IrtLicenseItem irtLicenseItem = findItem(irtLicense, usage, systemIdOf(trackedObject), CpiIntegrationObjectData.buildHash(trackedObject.getName()), trackedObject.getName());
                if (irtLicenseItem != null) {
                    licensedItems.add(irtLicenseItem);
                } else {
                    missingItems.add(toMissingItem(trackedObject));
                }
            }
            // The enum name, such as DEV_OPS, is used as the usage label in the error messages.
            requireObjectLicenses(irtLicense, validationType.name(), licensedItems, missingItems);
        });
    }

    @Override
    public List<String> getNotLicensedObjects(Collection<MissingObjectLicenseItem> missingObjectLicenseItems, Collection<TrackedObject> trackedObjects) {
        // Duplicate names collapse while the order of trackedObjects is kept.
        Set<String> notLicensedObjects = new LinkedHashSet<>();
        for (TrackedObject trackedObject : CollectionUtils.emptyIfNull(trackedObjects)) {
            MissingObjectLicenseItem trackedObjectItem = toMissingItem(trackedObject);
            for (MissingObjectLicenseItem missingObjectLicenseItem : CollectionUtils.emptyIfNull(missingObjectLicenseItems)) {
                // This is the same rule findItem uses: equal system id, and equal hash or equal
                // name. Objects.equals also treats two nulls as equal here.
                if (Objects.equals(missingObjectLicenseItem.getSystemId(), trackedObjectItem.getSystemId())
                    && (Objects.equals(missingObjectLicenseItem.getObjectHash(), trackedObjectItem.getObjectHash())
                    || Objects.equals(missingObjectLicenseItem.getObjectName(), trackedObjectItem.getObjectName()))) {
                    // The displayed name is preferred, and the plain name is used when none is
                    // set.
                    notLicensedObjects.add(trackedObject.getDisplayedName() != null ? trackedObject.getDisplayedName() : trackedObject.getName());
                    // One matching missing item is enough to report the object, so the inner loop
                    // stops.
                    break;
                }
            }
        }
        return new ArrayList<>(notLicensedObjects);
    }

    /**
     * Loads the organization's licence, runs the content check on it, then verifies its signature.
     */
    private void check(String organizationId, boolean batchMode, Consumer<IrtLicense> contentCheck) {
        IrtLicense irtLicense = licensePersistenceService.getRequiredLicense(organizationId, batchMode);
        // The content rule runs first, so a content failure is what the caller sees even for a
        // licence whose signature would also fail.
        contentCheck.accept(irtLicense);
        // This is reached only when the content rule threw nothing.
        validateLicenseAndThrowExceptionIfNotValid(irtLicense);
    }

    private LicenseValidationResult checkToResult(String organizationId, boolean throwException, boolean batchMode, Consumer<IrtLicense> contentCheck) {
        try {
            check(organizationId, batchMode, contentCheck);
            return LicenseValidationResult.success();
        } catch (LicenseException ex) {
            // Only LicenseException is turned into a result, and only when throwException is
            // false. Any other exception propagates.
            if (throwException) {
                throw ex;
            }
            return LicenseValidationResult.failure(ex.getMessage());
        }
    }

    private static void requireCount(String subject, int requestedCount, int maxCount) {
        // The comparison is strictly greater. For example, a maximum of 3 with 4 requested gives
        // "The licence allows 3 agents, 4 are needed", while 3 passes.
        if (requestedCount > maxCount) {
            throw new LicenseException(String.format("The licence allows %d %s, %d are needed", maxCount, subject, requestedCount));
        }
    }

    private static void requirePlatforms(IrtLicense irtLicense, Collection<Platform> platforms) {
        Set<Platform> licensedPlatforms = irtLicense.getProductLicense().getPlatforms();
        List<Platform> notLicensedPlatforms = new ArrayList<>();
        for (Platform platform : CollectionUtils.emptyIfNull(platforms)) {
            // A licence with no platform set refuses every requested platform. An empty or null
            // request always passes.
            if (licensedPlatforms == null || !licensedPlatforms.contains(platform)) {
                notLicensedPlatforms.add(platform);
            }
        }
        if (!notLicensedPlatforms.isEmpty()) {
            throw new LicenseException(String.format("The licence does not cover the platforms %s", notLicensedPlatforms));
        }
    }

    /**
     * Passes when one of the modules is licensed and not yet ended.
     */
    private static void requireAnyModule(ModuleCheck... moduleChecks) {
        // The loop returns at the first module without an error, so errors are collected only when
        // every module fails.
        List<String> errors = new ArrayList<>();
        for (ModuleCheck moduleCheck : moduleChecks) {
            String error = moduleCheck.error();
            if (error == null) {
                return;
            }
            errors.add(error);
        }
        // The expiry exception is thrown only when exactly one module was asked for and it has an
        // end date, that is, it ended. If a module is missing or several modules fail, a
        // LicenseException is thrown with all messages joined by spaces. With no modules passed,
        // the message is empty.
        if (moduleChecks.length == 1 && moduleChecks[0].endDate() != null) {
            throw new LicenseExpiredException(errors.get(0));
        }
        throw new LicenseException(String.join(" ", errors));
    }

    private void requireTestingObjectLicenses(IrtLicense irtLicense, List<TestCase> testCases, boolean batchMode) {
        if (CollectionUtils.isEmpty(testCases)) {
            return;
        }
        // Null ids are dropped and repeats removed, so each integration object is fetched once.
        List<String> integrationObjectIds = testCases.stream().map(TestCase::getAgentObjectId).filter(Objects::nonNull).distinct().toList();
        Map<String, IntegrationObject> integrationObjectsById = new HashMap<>();
        if (!integrationObjectIds.isEmpty()) {
            IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(irtLicense.getOrganizationId());
            criteria.setIntegrationObjectIds(integrationObjectIds);
            criteria.setMinTestCaseCount(null);
            IntegrationObjectMapper mapper = batchMode ? batchIntegrationObjectMapper : integrationObjectMapper;
            for (IntegrationObject integrationObject : mapper.selectWithoutObjectDataByCriteria(criteria)) {
                integrationObjectsById.put(integrationObject.getId(), integrationObject);
            }
        }
        List<IrtLicenseItem> licensedItems = new ArrayList<>();
        List<MissingObjectLicenseItem> missingItems = new ArrayList<>();
        for (TestCase testCase : testCases) {
            // A test case with no object id, or whose object wasn't returned, gets no hash. It is
            // therefore always missing, and its name falls back to the object id.
            IntegrationObject integrationObject = integrationObjectsById.get(testCase.getAgentObjectId());
            String objectHash = integrationObject != null ? integrationObject.getHash() : null;
            String objectName = integrationObject != null ? integrationObject.getTitle() : testCase.getAgentObjectId();
            // No name is passed, so testing items match on system id and object hash only.
            IrtLicenseItem irtLicenseItem = objectHash != null
                ? findItem(irtLicense, IrtLicenseItem::isTesting, testCase.getAgentSystemId(), objectHash, null)
                : null;
            if (irtLicenseItem != null) {
                licensedItems.add(irtLicenseItem);
            } else {
                MissingObjectLicenseItem missingItem = new MissingObjectLicenseItem(testCase.getAgentSystemId(), objectName, objectHash,
                    testCase.getAgentObjectType() != null ? testCase.getAgentObjectType().name() : null);
                // Several test cases on the same object add one missing entry, with equality
                // decided by MissingObjectLicenseItem.equals.
                if (!missingItems.contains(missingItem)) {
                    missingItems.add(missingItem);
                }
            }
        }
        requireObjectLicenses(irtLicense, TESTING, licensedItems, missingItems);
    }

    /**
     * Refuses when an object has no active licence for the usage, or when the found object
     * licences don't verify.
     */
    private void requireObjectLicenses(IrtLicense irtLicense, String usage, List<IrtLicenseItem> licensedItems, List<MissingObjectLicenseItem> missingItems) {
        // All missing objects are reported together in one message, and before any signature is
        // checked.
        if (!missingItems.isEmpty()) {
            throw new LicenseException(String.format("No %s object licence for %s", usage, missingItems));
        }
        if (!licensedItems.isEmpty()) {
            // Every matched item is converted and verified, including one matched more than once.
            List<ObjectLicense> objectLicenses = licensedItems.stream().map(LicenseServiceImpl::toObjectLicense).toList();
            if (!validateObjectLicenses(objectLicenses, irtLicense.getDeserializedAdditionalData().getLicenseModelVersion())) {
                throw new LicenseException(String.format("The %s object licences could not be verified", usage));
            }
        }
    }

    /**
     * An active item of the system with the usage, matched by object hash or (when given) name.
     */
    private static IrtLicenseItem findItem(IrtLicense irtLicense, Predicate<IrtLicenseItem> usage, String systemId, String objectHash, String objectName) {
        // The first active item with the usage flag that matches wins. A null item list matches
        // nothing.
        for (IrtLicenseItem irtLicenseItem : CollectionUtils.emptyIfNull(irtLicense.getIrtLicenseItems())) {
            if (irtLicenseItem.isActive() && usage.test(irtLicenseItem)
                && Objects.equals(irtLicenseItem.getSystemId(), systemId)
                && (Objects.equals(irtLicenseItem.getObjectHash(), objectHash)
                || (objectName != null && objectName.equals(irtLicenseItem.getObjectName())))) {
                return irtLicenseItem;
            }
        }
        return null;
    }

    private static ObjectLicense toObjectLicense(IrtLicenseItem irtLicenseItem) {
        // Each item becomes one ObjectLicense, which validateObjectLicenses verifies with the
        // licence's model version together with the item's signature.
        return new ObjectLicense(
            irtLicenseItem.getSystemId(),
            irtLicenseItem.getObjectHash(),
            irtLicenseItem.getObjectType(),
            irtLicenseItem.isTesting(),
            irtLicenseItem.isDevOps(),
            irtLicenseItem.isMigration(),
            irtLicenseItem.getSignature()
        );
    }

    private static MissingObjectLicenseItem toMissingItem(TrackedObject trackedObject) {
        // The hash is built from the name in the same way as in
        // validateDevOpsOrMigrationObjectLicense, so getNotLicensedObjects compares items made by
        // the same rule.
        return new MissingObjectLicenseItem(
            systemIdOf(trackedObject),
            trackedObject.getName(),
            CpiIntegrationObjectData.buildHash(trackedObject.getName()),
            trackedObject.getObjectType() != null ? trackedObject.getObjectType().name() : null
        );
    }

    private static String systemIdOf(TrackedObject trackedObject) {
        // The system id is read from the tracked object's additional data, not from a field of its
        // own.
        return trackedObject.getDeserializedAdditionalData().getSystemId();
    }

    private static LicenseValidationType toValidationType(TicketType ticketType) {
        // Only DEVELOPMENT and MIGRATION tickets map to a validation type. Any other type, null
        // included, throws.
        if (TicketType.DEVELOPMENT.equals(ticketType)) {
            return LicenseValidationType.DEV_OPS;
        } else if (TicketType.MIGRATION.equals(ticketType)) {
            return LicenseValidationType.MIGRATION;
        }
        throw new LicenseException(String.format("Objects of tickets of type %s can't be licensed", ticketType));
    }

    private static ModuleCheck moduleOf(IrtLicense irtLicense, LicenseValidationType validationType) {
        // Only DEV_OPS and MIGRATION have a module here, and any other value throws.
        if (LicenseValidationType.DEV_OPS.equals(validationType)) {
            return devOps(irtLicense);
        } else if (LicenseValidationType.MIGRATION.equals(validationType)) {
            return migration(irtLicense);
        }
        throw new LicenseException(String.format("Unknown licence validation type %s", validationType));
    }

    /**
     * These helpers build a new ModuleCheck on each call, reading the end date from the product
     * licence at that moment.
     */
    private static ModuleCheck testing(IrtLicense irtLicense) {
        return new ModuleCheck(TESTING, irtLicense.getProductLicense().getTestingEndDate());
    }

    private static ModuleCheck migration(IrtLicense irtLicense) {
        return new ModuleCheck(MIGRATION, irtLicense.getProductLicense().getMigrationEndDate());
    }

    private static ModuleCheck devOps(IrtLicense irtLicense) {
        return new ModuleCheck(DEV_OPS, irtLicense.getProductLicense().getDevOpsEndDate());
    }

    private static ModuleCheck documentation(IrtLicense irtLicense) {
        return new ModuleCheck(DOCUMENTATION, irtLicense.getProductLicense().getDocumentationEndDate());
    }

    /**
     * A module is licensed until its end date; without one it isn't licensed.
     */
    private record ModuleCheck(String module, Date endDate) {

        /**
         * Returns null while the module is running. An end date equal to or before the current
         * instant counts as ended, with millisecond precision.
         */
        String error() {
            if (endDate == null) {
                return String.format("The licence does not include the %s module.", module);
            }
            if (!endDate.after(new Date())) {
                return String.format("The %s licence ended on %s.", module, dateFormat.format(endDate));
            }
            return null;
        }
    }
}
