/*
 * Runs tagging rule conditions without saving anything. testCondition evaluates an expression on a
 * text payload given in the request. retrieveSuggestedObjects loads the latest, not deleted
 * objects of the rule's type on each requested agent, applies the rule's object scope and keeps
 * those whose payload meets the condition. Both go through TaggingService.matchesCondition. An
 * invalid expression becomes a response message in the first and fails the request in the second.
 */
package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.irt.changetracking.taggingrule.TaggingService;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestResponse;
import com.garravan.irt.changetracking.taggingrule.dto.SuggestedObject;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

/**
 * Tries a tagging rule condition before the rule is saved: on a test payload, or on the current
 * versions of the objects the rule would tag.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ConditionTestManager {

    /**
     * Supplies both the static condition check and the condition evaluation.
     */
    private final TaggingService taggingService;
    private final AgentDao agentDao;
    private final TrackedObjectDao trackedObjectDao;

    /**
     * An invalid expression, or a test payload the evaluator can't read, gives no match and the
     * error message.
     */
    public ConditionTestResponse testCondition(ConditionTestRequest conditionTestRequest) {
        ConditionTestResponse conditionTestResponse = new ConditionTestResponse();
        // The duration covers conversion and evaluation, and it is set on success and on error
        // alike.
        long start = System.currentTimeMillis();
        try {
            // The test payload is text encoded as UTF-8. A missing one stays null, which for a
            // regular expression throws NullPointerException and is returned as the error message.
            byte[] testPayload = conditionTestRequest.getTestPayload() != null
                ? conditionTestRequest.getTestPayload().getBytes(StandardCharsets.UTF_8)
                : null;
            conditionTestResponse.setMatchFound(taggingService.matchesCondition(
                conditionTestRequest.getEvaluatorType(), conditionTestRequest.getExpression(), testPayload, false
            ));
        } catch (RuntimeException ex) {
            // Uses the Commons Lang root-cause message, so a compile error wrapped by
            // validateCondition reports the parser exception's own class and message.
            conditionTestResponse.setErrorMessage(ExceptionUtils.getRootCauseMessage(ex));
        }
        conditionTestResponse.setDuration(System.currentTimeMillis() - start);
        return conditionTestResponse;
    }

    /**
     * The last, not deleted versions of the rule's object type on the rule's agents that are in
     * the rule's object scope and whose payload meets the condition.
     */
    public Set<SuggestedObject> retrieveSuggestedObjects(TaggingRuleRequest taggingRuleRequest, String organizationId, boolean batchMode) {
        log.debug("#retrieveSuggestedObjects: taggingRuleRequest = {}", taggingRuleRequest);
        Set<SuggestedObject> suggestedObjects = new LinkedHashSet<>();
        // Without agents or object type there is nothing to search, so the empty set is returned
        // before the condition is even validated.
        if (CollectionUtils.isEmpty(taggingRuleRequest.getAgentIds()) || taggingRuleRequest.getObjectType() == null) {
            return suggestedObjects;
        }
        // an invalid expression fails the whole request
        TaggingService.validateCondition(taggingRuleRequest.getEvaluatorType(), taggingRuleRequest.getCondition());
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setAgentIds(taggingRuleRequest.getAgentIds());
        // Only agents found in the organization are searched. Unknown ids are ignored, and the
        // agents' platform is not checked here.
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);

        // The LinkedHashSet keeps the order in which agents, and then their objects, are found.
        for (Agent agent : agents) {
            TrackedObjectSearchCriteria trackedObjectSearchCriteria = TrackedObjectSearchCriteria.builder(organizationId)
                .agentId(agent.getId())
                .objectTypes(Collections.singletonList(taggingRuleRequest.getObjectType()))
                .isLastObjects(true)
                .isDeleted(false)
                .build();
            List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
            ObjectScopeCriteria objectScopeCriteria = taggingRuleRequest.getObjectScopeCriteria();
            // The scope is applied only when it sets a property, the same rule as in
            // TaggingService.isRuleApplicable.
            if (objectScopeCriteria != null && objectScopeCriteria.atLeastOnePropertyExists()) {
                trackedObjects = objectScopeCriteria.filterTrackedObjectsAccordingToObjectScopeCriteria(trackedObjects);
            }
            for (TrackedObject trackedObject : trackedObjects) {
                // Payloads are loaded one object at a time, and objects without a stored payload
                // are skipped.
                trackedObjectDao.initPayload(trackedObject, batchMode);
                if (trackedObject.getPayloadEntry() == null || trackedObject.getPayloadEntry().getPayload() == null) {
                    continue;
                }
                if (matches(taggingRuleRequest, trackedObject)) {
                    suggestedObjects.add(createSuggestedObject(taggingRuleRequest, agent, trackedObject));
                }
                // The payload is cleared once this object has been evaluated, before the next
                // object's payload is loaded.
                trackedObject.getPayloadEntry().clearPayload();
            }
        }
        return suggestedObjects;
    }

    /**
     * A payload the evaluator can't read (e.g. not XML for an XPath) is no match.
     */
    private boolean matches(TaggingRuleRequest taggingRuleRequest, TrackedObject trackedObject) {
        // Only IllegalArgumentException counts as no match. An UncheckedIOException from an
        // unreadable archive ends the whole request.
        try {
            return taggingService.matchesCondition(
                taggingRuleRequest.getEvaluatorType(),
                taggingRuleRequest.getCondition(),
                trackedObject.getPayloadEntry().getDecompressedPayload(),
                taggingRuleRequest.isApplyConditionToInternalPayload()
            );
        } catch (IllegalArgumentException ex) {
            log.debug("{} {} doesn't fit the condition: {}", trackedObject.getObjectType(), trackedObject.getName(), ex.getMessage());
            return false;
        }
    }

    /**
     * Copies only the agent, the object and the internal-payload flag. The condition itself is not
     * part of the result.
     */
    private static SuggestedObject createSuggestedObject(TaggingRuleRequest taggingRuleRequest, Agent agent, TrackedObject trackedObject) {
        SuggestedObject suggestedObject = new SuggestedObject();
        suggestedObject.setObjectName(trackedObject.getName());
        suggestedObject.setAgentId(agent.getId());
        suggestedObject.setAgentSystemId(agent.getSystemId());
        suggestedObject.setTrackedObjectId(trackedObject.getId());
        suggestedObject.setApplyConditionToInternalPayload(taggingRuleRequest.isApplyConditionToInternalPayload());
        return suggestedObject;
    }
}
