/*
 * Finds an organization's started recordings, loads the integration objects behind them, groups
 * those by agent and, for each CPI agent, sets every iflow they name, plus chained iflows, to
 * TRACE through CpiIntegrationFlowClient. The public method takes organizationId from the Camel
 * message header; the private one handles one agent and catches its own failures, so one agent
 * can't stop the others. The only state is the injected DAOs and clients.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Keeps the Cloud Integration iflows being recorded on log level TRACE, so their messages are
 * traced with payloads; route bean cpiIflowStatusUpdateService (the tenant drops TRACE again after
 * a few minutes, the router calls this every five).
 */
@Slf4j
@Service("cpiIflowStatusUpdateService")
@RequiredArgsConstructor
public class CpiIflowStatusUpdateService {

    /**
     * Level string sent to the tenant and used in the log messages.
     */
    static final String TRACE_LOG_LEVEL = "TRACE";

    private final RecordingRequestDao recordingRequestDao;
    private final IntegrationObjectDao integrationObjectDao;
    private final AgentDao agentDao;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;

    /**
     * The iflows (with their chained iflows) of the organization's integration objects that have a
     * started recording get log level TRACE on their agent's tenant. A failing agent or iflow is
     * logged and the others go on. Returns how many iflows were set.
     */
    public int updateStatusesToTraceLevel(@Header("organizationId") String organizationId) {
        RecordingRequestSearchCriteria recordingCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingCriteria.setRecordingStatuses(Collections.singletonList(RecordingStatus.STARTED));
        List<RecordingRequest> recordingRequests = recordingRequestDao.searchByCriteria(recordingCriteria);
        // Returning early skips the integration object search when nothing is being recorded.
        if (CollectionUtils.isEmpty(recordingRequests)) {
            return 0;
        }
        IntegrationObjectSearchCriteria integrationObjectCriteria = new IntegrationObjectSearchCriteria(organizationId);
        // Several recordings can point to the same object, so ids are made distinct before the
        // search.
        integrationObjectCriteria.setIntegrationObjectIds(recordingRequests.stream()
            .map(RecordingRequest::getIntegrationObjectId).distinct().collect(Collectors.toList()));
        // updateAgentIFlows reads each object's CPI data, so the search is asked to fill object
        // data.
        integrationObjectCriteria.setInitObjectData(true);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(integrationObjectCriteria, false);

        int updatedCount = 0;
        // Objects without agent are dropped first, since groupingBy rejects a null key; each
        // agent's group is then handled once. Example: objects on agents A, A and B give two
        // calls.
        for (var agentIntegrationObjects : integrationObjects.stream()
            .filter(integrationObject -> integrationObject.getAgentId() != null)
            .collect(Collectors.groupingBy(IntegrationObject::getAgentId)).entrySet()) {
            updatedCount += updateAgentIFlows(agentIntegrationObjects.getKey(), organizationId, agentIntegrationObjects.getValue());
        }
        log.debug("{} iflow(s) of organization {} set to {}", updatedCount, organizationId, TRACE_LOG_LEVEL);
        return updatedCount;
    }

    private int updateAgentIFlows(String agentId, String organizationId, List<IntegrationObject> integrationObjects) {
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId, false);
        // An agent not found for this organization, or not on the CPI platform, contributes 0.
        if (agent == null || agent.getPlatform() != Platform.CPI) {
            return 0;
        }
        // LinkedHashSet drops duplicates while keeping order: object A with iflow X chaining Y and
        // object B with iflow Y give {X, Y}, so Y is set once.
        Set<String> iflowTechnicalNames = new LinkedHashSet<>();
        for (IntegrationObject integrationObject : integrationObjects) {
            CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getCpiIntegrationObjectData();
            // Objects without CPI data or with a blank technical name are skipped together with
            // their chained iflows.
            if (cpiIntegrationObjectData != null && StringUtils.isNotBlank(cpiIntegrationObjectData.getTechnicalName())) {
                iflowTechnicalNames.add(cpiIntegrationObjectData.getTechnicalName());
                iflowTechnicalNames.addAll(cpiIntegrationObjectData.getChainedIFlowTechnicalNames());
            }
        }
        int updatedCount = 0;
        try {
            // The outer catch covers a failed context creation: then no iflow of this agent is
            // tried and 0 is returned.
            RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
            List<String> failed = new ArrayList<>();
            for (String iflowTechnicalName : iflowTechnicalNames) {
                try {
                    // Each iflow has its own try, so one rejected call is logged and listed as
                    // failed while the loop goes on; only successes raise updatedCount.
                    cpiIntegrationFlowClient.setLogLevel(requestContext, iflowTechnicalName, TRACE_LOG_LEVEL);
                    updatedCount++;
                } catch (Exception ex) {
                    failed.add(iflowTechnicalName);
                    log.warn("Couldn't set log level of iflow {} on agent {}: {}", iflowTechnicalName, agent.getSystemId(), ex.getMessage());
                }
            }
            if (!failed.isEmpty()) {
                // One summary at error level lists every failed iflow, after the per-iflow
                // warnings.
                log.error("Log level {} wasn't set for iflows {} of agent {}", TRACE_LOG_LEVEL, failed, agent.getSystemId());
            }
        } catch (Exception ex) {
            log.error(String.format("Couldn't update iflow log levels on agent %s", agent.getSystemId()), ex);
        }
        return updatedCount;
    }
}
