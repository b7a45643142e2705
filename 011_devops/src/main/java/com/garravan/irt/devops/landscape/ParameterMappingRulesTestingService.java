/*
 * Lets a user try out a parameter mapping rule. One method maps a single test value with a
 * validated rule. The other applies the request's rule to each JMS sender queue of the current,
 * non-deleted iFlows tracked for the source agent. It then reports the mapped names longer than 80
 * characters, and the iFlows whose JMS sender has no URL. Queue names are resolved through the
 * parameter resolver facade before mapping, and they get the source system description as a prefix
 * unless the landscape is binary. Both methods return plain text meant to be shown to the user.
 */
package com.garravan.irt.devops.landscape;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.IFlowParameterResolverServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.landscape.dto.request.TestParameterMappingRuleRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class ParameterMappingRulesTestingService {

    private final TrackedObjectDao trackedObjectDao;
    private final IFlowParameterResolverServiceFacade iFlowParameterResolverServiceFacade;

    /**
     * Validation runs first, so an invalid rule fails with an ApplicationException that names the
     * rule and lists its errors instead of producing a target name.
     */
    public String testParameterMappingRule(ParameterMappingRule parameterMappingRule, String testValue) {
        log.debug("#testParameterMappingRule(ParameterMappingRule parameterMappingRule, String testValue): {}, {}", parameterMappingRule, testValue);
        String validationErrors = parameterMappingRule.validate();
        if (StringUtils.isNoneBlank(validationErrors)) {
            throw new ApplicationException(String.format("Parameter mapping rule '%s' is not valid:%n%s", parameterMappingRule.getDescription(), validationErrors));
        }
        return parameterMappingRule.getTargetName(testValue);
    }

    public String validateQueueNames(TestParameterMappingRuleRequest testParameterMappingRuleRequest, String organizationId) {
        log.debug("#validateQueueNames: testParameterMappingRuleRequest={}, organizationId={}", testParameterMappingRuleRequest, organizationId);
        final boolean batchMode = false;
        // Searches non-batch for the latest, non-deleted CPI iFlow objects of the request's source
        // agent within the given organization.
        List<TrackedObject> iflowTrackedObjects = trackedObjectDao.searchByCriteria(
            TrackedObjectSearchCriteria
                .builder(organizationId)
                .agentId(testParameterMappingRuleRequest.getSourceAgentId())
                .objectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW))
                .isLastObjects(true)
                .isDeleted(false)
                .build(), batchMode
        );
        // The LinkedHashMap keeps iFlows in search order for the report, while the HashSet drops
        // repeated iFlow names but gives them in no fixed order.
        Map<String, List<String>> iflowNameToLongQueueNames = new LinkedHashMap<>();
        Set<String> iflowsHavingJmsQueueWithNullValue = new HashSet<>();
        for (TrackedObject iflowTrackedObject : iflowTrackedObjects) {
            List<SenderMetadata> senderMetadataList = iflowTrackedObject.getDeserializedAdditionalData().getSenderMetadataList();
            if (CollectionUtils.isEmpty(senderMetadataList)) {
                continue;
            }
            for (SenderMetadata senderMetadata : senderMetadataList) {
                // Only senders whose component type is exactly "JMS" are checked; the others are
                // skipped.
                if ("JMS".equals(senderMetadata.getComponentType())) {
                    String queueName = senderMetadata.getUrl();
                    // A null URL cannot be resolved or mapped, so the iFlow is only recorded for
                    // the empty-name section and the next sender is checked.
                    if (queueName == null) {
                        iflowsHavingJmsQueueWithNullValue.add(iflowTrackedObject.getName());
                        continue;
                    }
                    // The rule is applied to the value returned by the resolver for this iFlow,
                    // agent and organization, not to the stored URL.
                    queueName = iFlowParameterResolverServiceFacade.resolveIFlowParameter(
                        senderMetadata.getIFlowTechnicalName(),
                        queueName,
                        testParameterMappingRuleRequest.getSourceAgentId(),
                        organizationId,
                        false
                    );
                    // For a non-binary landscape the system description becomes a prefix, so
                    // description "DEV" and queue "orders" give "DEV_orders", which the rule then
                    // maps.
                    if (!testParameterMappingRuleRequest.isBinaryLandscape()) {
                        queueName = String.format("%s_%s", testParameterMappingRuleRequest.getSourceLandscapeItemSystemDescription(), queueName);
                    }
                    String targetQueueName = testParameterMappingRuleRequest.getParameterMappingRule().getTargetName(queueName);
                    // Only names over 80 characters are collected: an 80-character name passes,
                    // and an 81-character one is listed under its iFlow's name.
                    if (targetQueueName.length() > 80) {
                        List<String> longQueueNames = iflowNameToLongQueueNames.computeIfAbsent(iflowTrackedObject.getName(), k -> new ArrayList<>());
                        longQueueNames.add(targetQueueName);
                    }
                }
            }
        }

        // Writes the long-name section first, with one line per iFlow, its names joined by commas
        // and a blank line after, and then puts the null-queue iFlows on one comma-joined line.
        StringBuilder stringBuilder = new StringBuilder();
        if (!iflowNameToLongQueueNames.isEmpty()) {
            stringBuilder.append(String.format("The following queue names are longer than %d characters. They will be cut.%n", 80));
            for (Map.Entry<String, List<String>> entry : iflowNameToLongQueueNames.entrySet()) {
                String iflowName = entry.getKey();
                List<String> longQueueNames = entry.getValue();
                stringBuilder
                    .append(iflowName)
                    .append(": ")
                    .append(StringUtils.join(longQueueNames, ", "))
                    .append("\n");
            }
            stringBuilder.append("\n");
        }
        if (!iflowsHavingJmsQueueWithNullValue.isEmpty()) {
            stringBuilder.append("The following iflows have a queue with empty name:\n");
            stringBuilder.append(StringUtils.join(iflowsHavingJmsQueueWithNullValue, ", "));
        }
        // The builder is non-empty only if a section was written; otherwise the success message is
        // returned.
        if (!stringBuilder.isEmpty()) {
            return stringBuilder.toString();
        }
        return String.format("With such a rule you don't have queue names that are longer than %d characters.", 80);
    }

}
