/*
 * Completes an API Management alert before it is handled. It looks up the tracked API proxy with
 * the alert's proxy name under the consumer's agent and organization, and copies the first match's
 * group id into the alert. It then stores the error hash the alert computes for itself. The hash
 * step runs even when no proxy is found, because the lookup's early return leaves only the helper.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.TrackedObjectsMapper;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.ApiManagementReceivedAlert;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Slf4j
@Component
public class ApiManagementReceivedAlertEnricher implements ReceivedAlertEnricher<ApiManagementReceivedAlert> {

    /**
     * Data-access mapper used to search tracked objects by criteria.
     */
    private final TrackedObjectsMapper trackedObjectsMapper;

    /**
     * Expects a request whose consumer has an agent, because the agent supplies both the
     * organization and agent ids for the search.
     */
    @Override
    public void enrich(HandleAlertRequest<ApiManagementReceivedAlert> handleAlertRequest) {
        log.debug("#enrich(HandleAlertRequest<ApiManagementReceivedAlert> handleAlertRequest): {}", handleAlertRequest);
        ApiManagementReceivedAlert apiManagementReceivedAlert = handleAlertRequest.getReceivedAlert();
        Agent agent = handleAlertRequest.getConsumer().getAgent();
        enrichApiProxyTrackedObjectInformation(apiManagementReceivedAlert, agent);
        enrichErrorHash(apiManagementReceivedAlert);
    }

    /**
     * The criteria narrow the search to one organization, one agent, the API_PROXY type and the
     * single proxy name taken from the alert's key-map entry value.
     */
    private void enrichApiProxyTrackedObjectInformation(ApiManagementReceivedAlert apiManagementReceivedAlert,
                                                        Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.API_PROXY));
        trackedObjectSearchCriteria.setObjectNames(Collections.singletonList(
                apiManagementReceivedAlert.getKeyMapEntryValueObject().getApiProxyName()
        ));

        List<TrackedObject> trackedObjectsSearchResult = trackedObjectsMapper.searchByCriteria(trackedObjectSearchCriteria);
        // An empty or null result leaves the group id unset and only logs a warning, so the alert
        // still continues through handling.
        if (CollectionUtils.isEmpty(trackedObjectsSearchResult)) {
            log.warn(
                    String.format(
                            "Couldn't find API Proxy %s on agent %s. Organization id: %s",
                            apiManagementReceivedAlert.getKeyMapEntryValueObject().getApiProxyName(),
                            agent.getSystemId(),
                            agent.getOrganizationId()
                    )
            );
            return;
        }
        // When several tracked objects match, only the first returned one is used; their order is
        // set by the mapper.
        apiManagementReceivedAlert.setApiProxyTrackedObjectGroupId(
                trackedObjectsSearchResult.get(0).getGroupId()
        );
    }

    /**
     * Delegates the hash computation to the alert itself and stores the result on the same object.
     */
    private void enrichErrorHash(ApiManagementReceivedAlert apiManagementReceivedAlert) {
        apiManagementReceivedAlert.setErrorHash(
                apiManagementReceivedAlert.calculateErrorHash()
        );
    }
}
