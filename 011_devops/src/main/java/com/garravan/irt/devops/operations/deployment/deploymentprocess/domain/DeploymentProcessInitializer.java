/*
 * Loads and checks the data a deployment process needs before it runs, and stores the results on
 * the process. The agent is looked up first, scoped to the process's organization. Then come the
 * latest non-deleted tracked objects of that agent for the requested group ids. A missing agent or
 * missing objects stop the run with an IllegalArgumentException.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.domain;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentRequestDto;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.ListUtils;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
@Slf4j
public class DeploymentProcessInitializer {

    private final TrackedObjectDao trackedObjectDao;

    private final AgentDao agentDao;

    /**
     * The agent lookup runs first, so an unknown agent fails before any tracked object search.
     */
    public void initAndValidateProcessData(DeploymentProcess process) {
        initAgent(process);
        initTrackedObjects(process);
    }

    private void initAgent(DeploymentProcess process) {
        Agent agent = agentDao.getByIdAndOrganizationId(process.getRequest().getBusinessData().getAgentId(), process.getOrganizationId());
        if (agent == null) {
            throw new IllegalArgumentException(String.format("Couldn't find agent by id %s", process.getRequest().getBusinessData().getAgentId()));
        }
        process.setAgent(agent);
    }

    private void initTrackedObjects(DeploymentProcess process) {
        DeploymentRequestDto requestBusinessData = process.getRequest().getBusinessData();

        // Restricts the search to the newest, non-deleted CPI_IFLOW objects of the request's agent
        // and groups; the request decides whether a batch SQL session is used.
        List<TrackedObject> foundTrackedObjects = trackedObjectDao.searchByCriteria(
                TrackedObjectSearchCriteria.builder(process.getOrganizationId())
                        .agentId(requestBusinessData.getAgentId())
                        .objectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW))
                        .groupIds(requestBusinessData.getTrackedObjectGroupIds())
                        .isLastObjects(true)
                        .isDeleted(false)
                        .build(),
                process.getRequest().isUseBatchSqlSession()
        );

        // An empty result gets its own message, naming the agent and all requested group ids.
        if (foundTrackedObjects.isEmpty()) {
            throw new IllegalArgumentException(String.format(
                    "Couldn't find tracked object versions by agent id %s and group ids [%s]", requestBusinessData.getAgentId(),
                    requestBusinessData.getTrackedObjectGroupIds()
            ));
        }

        // Compares counts rather than ids. For example, 5 requested group ids with 3 objects found
        // leaves the 2 missing ids from the subtraction for the trace log, and the message reports
        // 5 - 3 = 2.
        if (foundTrackedObjects.size() != requestBusinessData.getTrackedObjectGroupIds().size()) {
            List<String> notFoundTrackedObjectGroupIds = ListUtils.subtract(
                    requestBusinessData.getTrackedObjectGroupIds(),
                    foundTrackedObjects.stream()
                            .map(TrackedObject::getGroupId)
                            .toList()
            );
            log.trace("Agent id: {}, group ids used in search: {}", requestBusinessData.getAgentId(), requestBusinessData.getTrackedObjectGroupIds());
            log.trace("Not found group ids: {}", notFoundTrackedObjectGroupIds);
            throw new IllegalArgumentException(String.format(
                    "%d tracked objects were not found by group ids from request. Verify that deleted objects were not selected and try again",
                    requestBusinessData.getTrackedObjectGroupIds().size() - foundTrackedObjects.size()
            ));
        }
        // Only reached when every check has passed, so nothing is added when validation fails.
        process.getTrackedObjects().addAll(foundTrackedObjects);
    }
}
