/*
 * Records per-agent CPI build versions and builds a change notice from them. The public method
 * fetches the agent's CPI configurations and maps each non-blank build number to a new record
 * stamped with the given hour. It then compares each record with the latest stored one of the same
 * type, inserts it when it differs, and hands the resulting deltas to NotificationGenerator.
 * Because the public method is @Transactional, its reads and inserts for one agent run in one
 * Spring transaction. The batchMode flag is only passed through to the DAO's select and insert
 * calls.
 */
package com.garravan.irt.service.agenthistory.domain;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.ConfigurationsClient;
import com.garravan.integration.cpi.entity.configuration.CpiConfigurations;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo;
import com.garravan.irt.common.model.agenthistory.BuildVersionType;
import com.garravan.irt.dao.daowrapper.AgentVersionChangeInfoDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  Responsible for tracking changes in CPI build versions per agent
 *
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class BuildVersionsTrackingProcessor {

    private final ConfigurationsClient configurationsClient;

    private final AgentVersionChangeInfoDao agentVersionChangeInfoDao;

    private final RequestContextCreationService requestContextCreationService;

    /**
     * Creates string notification message about CPI build versions changes for a particular agent,
     * Separate {@link AgentVersionChangeInfo} entity records for updated CPI build versions
     * are created if agents versions were changed
     *
     *
     * @param currentHour currentHour
     * @param agent agent
     * @param batchMode batchMode
     * @return string HTML-based representation of notification
     */
    @Transactional
    public String createBuildVersionsNotificationMessagePerAgent(LocalDateTime currentHour, Agent agent, boolean batchMode) {
        log.debug("#createBuildVersionsNotificationMessagePerAgent: currentHour={}, agent={}", currentHour, agent);
        String agentSystemId = agent.getSystemId();

        // The context is built from the agent before the configurations call, since the client
        // needs it to reach that agent's tenant.
        RequestContext requestContext = requestContextCreationService.createRequestContextPreservingIntegrationSuiteUrl(agent);
        CpiConfigurations cpiConfigurations = configurationsClient.getConfigurations(requestContext);
        log.debug("fetched CPI configurations={}, agent={}", cpiConfigurations, agentSystemId);
        // Every record in this run shares currentHour as its detectedAt. The stored time is
        // therefore the hour of the check, not the moment the version actually changed.
        List<AgentVersionChangeInfo> agentVersionChangeInfos = mapCpiConfigurationsToAgentVersionChangeInfo(cpiConfigurations, agent.getId(), currentHour);
        // This step also writes changed records to the database. The rows are inserted whether or
        // not a notice is later produced, so the next run compares against them.
        List<AgentVersionChangeInfoDelta> agentVersionChangeInfoDeltas = generateVersionChangeInfoDeltas(agentVersionChangeInfos, agentSystemId, agent.getId(), batchMode);

        boolean hasDeltaChange = agentVersionChangeInfoDeltas.stream()
            .anyMatch(AgentVersionChangeInfoDelta::isVersionChanged);

        // An empty string means nothing changed, including when the configurations held no
        // non-blank build number and the delta list is empty. On an agent's first run no stored
        // records exist, so every present type counts as changed and a notice is produced.
        if (!hasDeltaChange) {
            log.debug("no changes detected agent={}", agentSystemId);
            return "";
        } else {
            log.debug("generating notification message for agent={}", agentSystemId);
            // The full delta list is passed, unchanged types included, so the notice shows every
            // tracked type and only the changed ones carry a [NEW] mark.
            return NotificationGenerator.generateNotification(agentVersionChangeInfoDeltas, currentHour, agent);
        }
    }

    /**
     * For each new record, this looks up the latest stored record of the same type for the agent.
     * A change is flagged when no stored record exists or the version strings differ by exact
     * equals. For example, stored "5.1" against new "5.2" is flagged and inserted, while "5.1"
     * against "5.1" only keeps the pair for the notice. Output order follows the input order.
     */
    private List<AgentVersionChangeInfoDelta> generateVersionChangeInfoDeltas(List<AgentVersionChangeInfo> agentVersionChangeInfos,
                                                                              String agentSystemId, String agentId, boolean batchMode) {
        List<AgentVersionChangeInfoDelta> existingToNewAgentVersionChangeInfos = new ArrayList<>();

        for (AgentVersionChangeInfo agentVersionChangeInfoNew : agentVersionChangeInfos) {
            AgentVersionChangeInfo agentVersionChangeInfoExisting = agentVersionChangeInfoDao.selectLatestByBuildVersionTypeAndAgentId(agentVersionChangeInfoNew.getBuildVersionType(), agentId, batchMode);
            log.debug("fetched existing agentVersionChangeInfo={}, agent={}", agentVersionChangeInfoExisting, agentSystemId);

            // The comparison is exact and case-sensitive, so a version differing only in case or
            // whitespace still counts as a change.
            boolean versionChangeDetected = agentVersionChangeInfoExisting == null || !agentVersionChangeInfoExisting.getVersion().equals(agentVersionChangeInfoNew.getVersion());

            existingToNewAgentVersionChangeInfos.add(new AgentVersionChangeInfoDelta(agentVersionChangeInfoExisting, agentVersionChangeInfoNew, versionChangeDetected));
            if (versionChangeDetected) {
                // Inserting only on change keeps a single stored row per distinct version run. The
                // latest row's detectedAt therefore marks when the current version was first seen.
                agentVersionChangeInfoDao.insert(agentVersionChangeInfoNew, batchMode);
                log.debug("inserted new agentVersionChangeInfoNew={}", agentVersionChangeInfoNew);
            } else {
                log.debug("build version is still the same, agentVersionChangeInfoExisting={}", agentVersionChangeInfoNew);
            }
        }

        return existingToNewAgentVersionChangeInfos;
    }

    /**
     * Checks five build numbers in a fixed order, which becomes the line order in the notice.
     * Null, empty and whitespace-only values are skipped, so the list holds between zero and five
     * records.
     */
    private List<AgentVersionChangeInfo> mapCpiConfigurationsToAgentVersionChangeInfo(CpiConfigurations cpiConfigurations, String agentId, LocalDateTime detectedAt) {
        List<AgentVersionChangeInfo> agentVersionChangeInfos = new ArrayList<>();

        // The tenant build number is stored under the GLOBAL_BUILD_NUMBER type.
        if (!StringUtils.isBlank(cpiConfigurations.getTenantBuildNumber())) {
            agentVersionChangeInfos.add(createAgentVersionChangeInfo(
                BuildVersionType.GLOBAL_BUILD_NUMBER,
                cpiConfigurations.getTenantBuildNumber(),
                agentId, 
                detectedAt
            ));
        }

        if (!StringUtils.isBlank(cpiConfigurations.getCloudIntegrationBuildNumber())) {
            agentVersionChangeInfos.add(createAgentVersionChangeInfo(
                BuildVersionType.CLOUD_INTEGRATION_BUILD_NUMBER,
                cpiConfigurations.getCloudIntegrationBuildNumber(),
                    agentId,
                    detectedAt
            ));
        }

        if (!StringUtils.isBlank(cpiConfigurations.getCloudIntegrationRunTimeBuildNumber())) {
            agentVersionChangeInfos.add(createAgentVersionChangeInfo(
                BuildVersionType.CLOUD_INTEGRATION_RUNTIME_BUILD_NUMBER,
                cpiConfigurations.getCloudIntegrationRunTimeBuildNumber(),
                agentId, 
                detectedAt
            ));
        }

        if (!StringUtils.isBlank(cpiConfigurations.getIntegrationAdvisorBuildNumber())) {
            agentVersionChangeInfos.add(createAgentVersionChangeInfo(
                BuildVersionType.INTEGRATION_ADVISOR_BUILD_NUMBER,
                cpiConfigurations.getIntegrationAdvisorBuildNumber(),
                agentId, 
                detectedAt
            ));
        }

        if (!StringUtils.isBlank(cpiConfigurations.getApiManagementBuildNumber())) {
            agentVersionChangeInfos.add(createAgentVersionChangeInfo(
                BuildVersionType.API_MANAGEMENT_BUILD_NUMBER,
                cpiConfigurations.getApiManagementBuildNumber(),
                agentId, 
                detectedAt
            ));
        }

        return agentVersionChangeInfos;
    }

    private AgentVersionChangeInfo createAgentVersionChangeInfo(BuildVersionType buildVersionType, String version, String agentId, LocalDateTime detectedAt) {
        AgentVersionChangeInfo agentVersionChangeInfo = new AgentVersionChangeInfo();
        agentVersionChangeInfo.setBuildVersionType(buildVersionType);
        agentVersionChangeInfo.setVersion(version);
        agentVersionChangeInfo.setAgentId(agentId);
        agentVersionChangeInfo.setDetectedAt(detectedAt);
        return agentVersionChangeInfo;
    }

    /**
     * Pairs the stored record with the freshly mapped record and a change flag. The stored record
     * is null when none existed for that type. Only the flag has a setter, since the two records
     * are final. Lombok names the flag's getter isVersionChanged(), which the method reference in
     * the processor relies on.
     */
    @Getter
    @Setter
    public static class AgentVersionChangeInfoDelta {

        private final AgentVersionChangeInfo existingState;

        private final AgentVersionChangeInfo newState;

        private boolean isVersionChanged;

        public AgentVersionChangeInfoDelta(AgentVersionChangeInfo existingState, AgentVersionChangeInfo newState, boolean isVersionChanged) {
            this.existingState = existingState;
            this.newState = newState;
            this.isVersionChanged = isVersionChanged;
        }
    }
}
