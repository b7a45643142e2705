/*
 * Checks landscape settings before they are saved and reports the first broken rule by throwing
 * ApplicationException; a method that returns normally means its check passed. Some checks only
 * look at their arguments: the replication prerequisites, source parameter values, reviewer and
 * executor membership, and regex syntax in transport denying rules. Others query the DAOs: name
 * uniqueness, and whether object name mapping rules would send two existing source objects to one
 * target name. Each public method is independent and shares no state beyond the injected DAOs. The
 * batchMode flag is passed straight through to every DAO search.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.TransportDenyingRules;
import com.garravan.irt.common.model.devops.TransportDenyingRules.Criteria;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.framework.util.DomainService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static com.garravan.irt.common.model.enumeration.Platform.API_MANAGEMENT;
import static com.garravan.irt.common.model.enumeration.Platform.CPI;
import static com.garravan.irt.common.model.enumeration.TrackedObjectType.getApiManagementTypesAllowedForTransport;
import static com.garravan.irt.common.model.enumeration.TrackedObjectType.getCpiTypesAllowedForTransport;
import static java.lang.String.format;
import static org.apache.commons.collections4.CollectionUtils.isEmpty;
import static org.apache.commons.collections4.CollectionUtils.isNotEmpty;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@DomainService
@RequiredArgsConstructor
@Slf4j
public class LandscapeValidator {

    /**
     * The three DAOs are injected through the Lombok-generated constructor and are only read from,
     * never changed.
     */
    private final TrackedObjectDao trackedObjectDao;
    private final LandscapeDao landscapeDao;
    private final AgentDao agentDao;

    /**
     * Searches the organization's landscapes by this name; any hit at all, even one, is rejected
     * as a duplicate.
     */
    public void validateIfLandscapeAlreadyExists(String landscapeName, String organizationId, boolean batchMode) {
        LandscapeSearchCriteria landscapeSearchCriteria = new LandscapeSearchCriteria(organizationId);
        landscapeSearchCriteria.setName(landscapeName);
        List<Landscape> foundLandscapes = landscapeDao.searchByCriteria(landscapeSearchCriteria, batchMode);
        if (isNotEmpty(foundLandscapes)) {
            throw new ApplicationException(
                format("Landscape with name %s already exists. The name must be unique", landscapeName)
            );
        }
    }

    public void validateReplicationOption(
        boolean enableReplication,
        Platform platform,
        boolean binary,
        List<String> landscapeItemAgentIds
    ) {
        // When replication is off, the platform, binary flag and agent ids are not examined at
        // all.
        if (!enableReplication) {
            return;
        }
        // Needs exactly two distinct agents: ids [a, b, a] give a distinct count of 2 and pass,
        // [a, a] give 1 and fail, and [a, b, c] give 3 and fail.
        if (platform != CPI || !binary || landscapeItemAgentIds.stream().distinct().count() != 2) {
            throw new ApplicationException("Replication can be enabled only for CPI binary landscapes that have 2 different environments");
        }
    }

    public void validateReplacementStrategyParameters(
        List<Map<String, String>> replacementStrategyParameters,
        String sourceLandscapeItemDescription
    ) {
        // An empty list passes; otherwise each map must hold a non-blank value under the source
        // item's description key.
        for (Map<String, String> parameter : replacementStrategyParameters) {
            // isBlank treats a missing key, a null value and whitespace alike, so all three are
            // rejected.
            if (isBlank(parameter.get(sourceLandscapeItemDescription))) {
                throw new ApplicationException("All parameter values of source system should be not empty, please fill them");
            }
        }
    }

    public void validateTransportReviewers(
        boolean restrictAccess,
        boolean requireTransportApproval,
        List<String> transportReviewerEmails,
        List<String> landscapeDevelopers
    ) {
        // Membership is only enforced when both flags are set; otherwise any reviewer list is
        // accepted.
        if (restrictAccess && requireTransportApproval) {
            // Gives the reviewers that are not in the developer list, keeping their order:
            // reviewers [x, y] with developers [x] leave [y], and the message then names y.
            Collection<String> transportReviewerWhoAreNotLandscapeDevelopers = CollectionUtils.removeAll(
                transportReviewerEmails,
                landscapeDevelopers
            );
            if (!transportReviewerWhoAreNotLandscapeDevelopers.isEmpty()) {
                throw new ApplicationException(
                    format(
                        "If 'Restrict access' is enabled, a Transport Reviewer should also be a Landscape Developer: %s",
                        StringUtils.join(transportReviewerWhoAreNotLandscapeDevelopers, ", ")
                    )
                );
            }
        }
    }

    public void validateTransportExecutors(
        boolean restrictAccess,
        boolean restrictExecution,
        List<String> transportExecutorsEmails,
        List<String> landscapeDevelopers
    ) {
        // Same rule as for reviewers, but gated on the execution restriction instead of the
        // approval requirement.
        if (restrictAccess && restrictExecution) {
            Collection<String> transportExecutorsWhoAreNotLandscapeDevelopers = CollectionUtils.removeAll(
                transportExecutorsEmails,
                landscapeDevelopers
            );
            if (!transportExecutorsWhoAreNotLandscapeDevelopers.isEmpty()) {
                throw new ApplicationException(
                    format(
                        "If 'Restrict execution' is enabled, a Transport Executor should also be a Landscape Developer: %s",
                        StringUtils.join(transportExecutorsWhoAreNotLandscapeDevelopers, ", ")
                    )
                );
            }
        }
    }

    public void validateTransportDenyingRules(TransportDenyingRules transportDenyingRules) {
        if (transportDenyingRules == null) {
            return;
        }
        // Common criteria are checked first, so if both sets are invalid, only the common
        // criteria's errors are reported.
        validateTransportDenyingRulesCriteria(transportDenyingRules.getCommonCriteria());
        validateTransportDenyingRulesCriteria(transportDenyingRules.getDenyIfObjectExistsCriteria());
    }

    public void validateTrackedObjectNameMappingRules(
        ParameterMappingRules commonObjectNameMappingRules,
        String organizationId,
        String sourceAgentSystemId,
        boolean batchMode
    ) {
        StringBuilder validationErrors = new StringBuilder();
        // Checks the rules themselves first, so malformed rules are reported before any agent or
        // object query runs.
        validationErrors.append(commonObjectNameMappingRules.validateMappingRules());
        if (isNotBlank(validationErrors.toString())) {
            throw new ApplicationException(String.format("Some object name mapping rules are not valid:%n%s", validationErrors));
        }
        List<Agent> agents = agentDao.searchByCriteria(
            AgentSearchCriteria.builder(organizationId)
                .platforms(Platform.getAvailablePlatformsForLandscape())
                .agentSystemIds(Collections.singletonList(sourceAgentSystemId))
                .build(),
            batchMode
        );
        // With no agent for this system id on a landscape platform, there are no objects to
        // compare and the duplicate check is skipped.
        if (isEmpty(agents)) {
            return;
        }
        // Only the first matching agent is used, and its platform picks the object types to check.
        Agent sourceAgent = agents.get(0);
        // Only CPI and API Management agents get the duplicate-target check; agents on any other
        // platform pass without it.
        if (CPI.equals(sourceAgent.getPlatform())) {
            getCpiTypesAllowedForTransport().forEach(
                objectType -> validateExistenceOfDuplicateTargetTrackedObjectNames(
                    commonObjectNameMappingRules,
                    organizationId,
                    sourceAgent.getId(),
                    objectType,
                    batchMode
                )
            );
        } else if (API_MANAGEMENT.equals(sourceAgent.getPlatform())) {
            getApiManagementTypesAllowedForTransport().forEach(
                objectType -> validateExistenceOfDuplicateTargetTrackedObjectNames(
                    commonObjectNameMappingRules,
                    organizationId,
                    sourceAgent.getId(),
                    objectType,
                    batchMode
                )
            );
        }
    }

    /**
     * Stops at the first collision: it maps every latest, non-deleted object of one type on the
     * agent through the rules and throws if two source names land on the same target name.
     */
    private void validateExistenceOfDuplicateTargetTrackedObjectNames(
        ParameterMappingRules commonObjectNameMappingRules,
        String organizationId,
        String agentId,
        TrackedObjectType objectType,
        boolean batchMode
    ) {
        // Keyed by target name; each value is the first source name that produced that target,
        // which the error message then cites.
        Map<String, String> targetObjectNameToSourceNameMap = new HashMap<>();
        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(
            TrackedObjectSearchCriteria.builder(organizationId)
                .agentId(agentId)
                .objectTypes(Collections.singletonList(objectType))
                .isLastObjects(true)
                .isDeleted(false)
                .build(),
            batchMode
        );
        for (TrackedObject trackedObject : trackedObjects) {
            String targetName = commonObjectNameMappingRules.getTargetTechnicalName(trackedObject);
            // Example: with sources A_dev and A_test both mapped to A, the first one is stored and
            // the second throws, naming both sources and A.
            if (targetObjectNameToSourceNameMap.containsKey(targetName)) {
                throw new ApplicationException(
                    String.format(
                        "Object name mapping rule for %s is not valid, because at least two source object names: %s and %s are mapped to %s",
                        objectType,
                        targetObjectNameToSourceNameMap.get(targetName),
                        trackedObject.getName(),
                        targetName
                    )
                );
            }
            targetObjectNameToSourceNameMap.put(targetName, trackedObject.getName());
        }
    }

    /**
     * Compiles each object name pattern as a Java regex and collects every failure, so one
     * exception lists all bad patterns in this criteria set.
     */
    private void validateTransportDenyingRulesCriteria(Criteria criteria) {
        StringBuilder validationErrors = new StringBuilder();
        for (String objectNamePattern : criteria.getObjectNamePatterns()) {
            try {
                // The compiled pattern is thrown away; compiling only proves the syntax is valid,
                // and failures come in as PatternSyntaxException.
                Pattern.compile(objectNamePattern);
            } catch (Exception ex) {
                validationErrors.append(
                    String.format(
                        "Object name pattern '%s' in %s criteria is not valid: %s\n",
                        objectNamePattern,
                        criteria.getCriteriaType(),
                        ex.getMessage()
                    )
                );
            }
        }
        // Errors end in a newline, so the builder is non-blank exactly when at least one pattern
        // failed.
        if (isNotBlank(validationErrors.toString())) {
            throw new ApplicationException(
                String.format("Some transport denying rules for criteria %s are not valid:\n%s", criteria.getCriteriaType(), validationErrors)
            );
        }
    }
}
