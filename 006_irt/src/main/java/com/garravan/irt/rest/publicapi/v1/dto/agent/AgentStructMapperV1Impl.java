/*
 * Converts between the public v1 agent request and response DTOs and the Agent model, in both
 * directions. Creation and update requests become a new Agent. Connection fields are copied
 * straight across, and the settings (cron expressions, JMS, polling and synchronization flags,
 * message-processing host) are gathered into a fresh Agent.AdditionalData, which is set as the
 * agent's deserialized additional data. The reverse mapping reads those settings back through one
 * private accessor per field, and each accessor copes with an Agent whose deserialized additional
 * data is null. Several settings have different names on the two sides, so each pair must be kept
 * in step by hand.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProSystemVersion;

/**
 * Holds no fields, so one instance can serve any number of calls and threads.
 */
public class AgentStructMapperV1Impl implements AgentStructMapperV1 {

    /**
     * Builds an Agent with no id from a creation request. Only the deserialized additional data is
     * filled; callers such as AgentUpdateRequestV1.convertToAgent call serializeAdditionalData
     * afterwards.
     */
    @Override
    public Agent agentCreationRequestV1ToAgent(AgentCreationRequestV1 agentCreationRequestV1) {
        // A null request gives a null Agent rather than an exception, so callers that dereference
        // the result must check it first.
        if (agentCreationRequestV1 == null) {
            return null;
        }

        Agent agent = new Agent();

        // For a non-null request the helper always returns a new object, so the created Agent
        // never has null deserialized additional data.
        agent.setDeserializedAdditionalData(agentCreationRequestV1ToAdditionalData(agentCreationRequestV1));
        agent.setPlatform(agentCreationRequestV1.getPlatform());
        agent.setSystemId(agentCreationRequestV1.getSystemId());
        agent.setHost(agentCreationRequestV1.getHost());
        agent.setPort(agentCreationRequestV1.getPort());
        agent.setProtocol(agentCreationRequestV1.getProtocol());
        agent.setUsername(agentCreationRequestV1.getUsername());
        agent.setPassword(agentCreationRequestV1.getPassword());
        agent.setVirtual(agentCreationRequestV1.isVirtual());

        return agent;
    }

    /**
     * Same mapping as for a creation request, except that the id is also copied from the request.
     */
    @Override
    public Agent agentUpdateRequestV1ToAgent(AgentUpdateRequestV1 agentUpdateRequestV1) {
        if (agentUpdateRequestV1 == null) {
            return null;
        }

        Agent agent = new Agent();

        agent.setDeserializedAdditionalData(agentUpdateRequestV1ToAdditionalData(agentUpdateRequestV1));
        // The id is the one field the creation mapping leaves unset.
        agent.setId(agentUpdateRequestV1.getId());
        agent.setPlatform(agentUpdateRequestV1.getPlatform());
        agent.setSystemId(agentUpdateRequestV1.getSystemId());
        agent.setHost(agentUpdateRequestV1.getHost());
        agent.setPort(agentUpdateRequestV1.getPort());
        agent.setProtocol(agentUpdateRequestV1.getProtocol());
        agent.setUsername(agentUpdateRequestV1.getUsername());
        agent.setPassword(agentUpdateRequestV1.getPassword());
        agent.setVirtual(agentUpdateRequestV1.isVirtual());

        return agent;
    }

    /**
     * Flattens an Agent into the response DTO, taking the settings from the deserialized
     * additional data and not from any serialized form. If that object is null, every settings
     * field comes out null and every boolean flag comes out false.
     */
    @Override
    public AgentV1 agentToAgentV1(Agent agent) {
        if (agent == null) {
            return null;
        }

        AgentV1 agentV1 = new AgentV1();

        // Each of the 13 helper calls fetches the additional data again; the order of these calls
        // does not matter because none of them writes anything.
        agentV1.setDefaultSplitterScenarioId(agentDeserializedAdditionalDataDefaultSplitterScenarioId(agent));
        agentV1.setPoolingCronExpression(agentDeserializedAdditionalDataPoolingCronExpression(agent));
        // The model's synchronizationCronExpression is exposed under the name
        // trackedObjectsSynchronizationCronExpression.
        agentV1.setTrackedObjectsSynchronizationCronExpression(agentDeserializedAdditionalDataSynchronizationCronExpression(agent));
        agentV1.setProSystemVersion(agentDeserializedAdditionalDataProSystemVersion(agent));
        agentV1.setProMessagesRetrievingWay(agentDeserializedAdditionalDataProMessagesRetrievingWay(agent));
        agentV1.setJmsIntegrationEnabled(agentDeserializedAdditionalDataJmsIntegrationEnabled(agent));
        agentV1.setJmsHost(agentDeserializedAdditionalDataJmsHost(agent));
        agentV1.setJmsPort(agentDeserializedAdditionalDataJmsPort(agent));
        // The model's prodWsPollingEnabled maps to wsPollingEnabled.
        agentV1.setWsPollingEnabled(agentDeserializedAdditionalDataProdWsPollingEnabled(agent));
        agentV1.setProMessagesDownloadingWay(agentDeserializedAdditionalDataProMessagesDownloadingWay(agent));
        // The model's "Ctt" synchronization flags map to the "TrackedObjects" names used in the
        // API, here and on the next line.
        agentV1.setAutomaticTrackedObjectsSynchronizationEnabled(agentDeserializedAdditionalDataAutomaticCttSynchronizationEnabled(agent));
        agentV1.setProcessAutomaticTrackedObjectsSynchronizationForcibly(agentDeserializedAdditionalDataProcessAutomaticCttSynchronizationForcibly(agent));
        agentV1.setMessageProcessingHost(agentDeserializedAdditionalDataMessageProcessingHost(agent));

        // The connection fields, including the password and the id, are copied unchanged into the
        // response.
        agentV1.setSystemId(agent.getSystemId());
        agentV1.setPlatform(agent.getPlatform());
        agentV1.setHost(agent.getHost());
        agentV1.setPort(agent.getPort());
        agentV1.setProtocol(agent.getProtocol());
        agentV1.setUsername(agent.getUsername());
        agentV1.setPassword(agent.getPassword());
        agentV1.setVirtual(agent.isVirtual());
        agentV1.setId(agent.getId());

        return agentV1;
    }

    /**
     * Builds a new AdditionalData from the 13 settings of a creation request. A null request gives
     * null.
     */
    protected Agent.AdditionalData agentCreationRequestV1ToAdditionalData(AgentCreationRequestV1 agentCreationRequestV1) {
        if (agentCreationRequestV1 == null) {
            return null;
        }

        Agent.AdditionalData additionalData = new Agent.AdditionalData();

        additionalData.setDefaultSplitterScenarioId(agentCreationRequestV1.getDefaultSplitterScenarioId());
        additionalData.setPoolingCronExpression(agentCreationRequestV1.getPoolingCronExpression());
        // Renamed in the opposite direction from the response mapping:
        // trackedObjectsSynchronizationCronExpression becomes synchronizationCronExpression.
        additionalData.setSynchronizationCronExpression(agentCreationRequestV1.getTrackedObjectsSynchronizationCronExpression());
        additionalData.setProSystemVersion(agentCreationRequestV1.getProSystemVersion());
        additionalData.setProMessagesRetrievingWay(agentCreationRequestV1.getProMessagesRetrievingWay());
        additionalData.setJmsIntegrationEnabled(agentCreationRequestV1.isJmsIntegrationEnabled());
        additionalData.setJmsHost(agentCreationRequestV1.getJmsHost());
        additionalData.setJmsPort(agentCreationRequestV1.getJmsPort());
        // wsPollingEnabled is stored as prodWsPollingEnabled, and the two TrackedObjects flags
        // below are stored as Ctt flags.
        additionalData.setProdWsPollingEnabled(agentCreationRequestV1.isWsPollingEnabled());
        additionalData.setProMessagesDownloadingWay(agentCreationRequestV1.getProMessagesDownloadingWay());
        additionalData.setAutomaticCttSynchronizationEnabled(agentCreationRequestV1.isAutomaticTrackedObjectsSynchronizationEnabled());
        additionalData.setProcessAutomaticCttSynchronizationForcibly(agentCreationRequestV1.isProcessAutomaticTrackedObjectsSynchronizationForcibly());
        additionalData.setMessageProcessingHost(agentCreationRequestV1.getMessageProcessingHost());

        return additionalData;
    }

    /**
     * Field for field the same as the creation helper, so any new setting has to be added to both
     * helpers and to the accessors below.
     */
    protected Agent.AdditionalData agentUpdateRequestV1ToAdditionalData(AgentUpdateRequestV1 agentUpdateRequestV1) {
        if (agentUpdateRequestV1 == null) {
            return null;
        }

        Agent.AdditionalData additionalData = new Agent.AdditionalData();

        additionalData.setDefaultSplitterScenarioId(agentUpdateRequestV1.getDefaultSplitterScenarioId());
        additionalData.setPoolingCronExpression(agentUpdateRequestV1.getPoolingCronExpression());
        additionalData.setSynchronizationCronExpression(agentUpdateRequestV1.getTrackedObjectsSynchronizationCronExpression());
        additionalData.setProSystemVersion(agentUpdateRequestV1.getProSystemVersion());
        additionalData.setProMessagesRetrievingWay(agentUpdateRequestV1.getProMessagesRetrievingWay());
        additionalData.setJmsIntegrationEnabled(agentUpdateRequestV1.isJmsIntegrationEnabled());
        additionalData.setJmsHost(agentUpdateRequestV1.getJmsHost());
        additionalData.setJmsPort(agentUpdateRequestV1.getJmsPort());
        additionalData.setProdWsPollingEnabled(agentUpdateRequestV1.isWsPollingEnabled());
        additionalData.setProMessagesDownloadingWay(agentUpdateRequestV1.getProMessagesDownloadingWay());
        additionalData.setAutomaticCttSynchronizationEnabled(agentUpdateRequestV1.isAutomaticTrackedObjectsSynchronizationEnabled());
        additionalData.setProcessAutomaticCttSynchronizationForcibly(agentUpdateRequestV1.isProcessAutomaticTrackedObjectsSynchronizationForcibly());
        additionalData.setMessageProcessingHost(agentUpdateRequestV1.getMessageProcessingHost());

        return additionalData;
    }

    /**
     * Each private accessor follows one pattern: it reads the deserialized additional data,
     * returns null (or false for a boolean) when that object is absent, and otherwise returns the
     * single field.
     */
    private String agentDeserializedAdditionalDataDefaultSplitterScenarioId(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getDefaultSplitterScenarioId();
    }

    private String agentDeserializedAdditionalDataPoolingCronExpression(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getPoolingCronExpression();
    }

    private String agentDeserializedAdditionalDataSynchronizationCronExpression(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getSynchronizationCronExpression();
    }

    private ProSystemVersion agentDeserializedAdditionalDataProSystemVersion(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getProSystemVersion();
    }

    private ProMessagesRetrievingWay agentDeserializedAdditionalDataProMessagesRetrievingWay(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getProMessagesRetrievingWay();
    }

    /**
     * Returns a primitive false when the additional data is missing, so the response cannot tell a
     * missing settings object from a disabled JMS integration.
     */
    private boolean agentDeserializedAdditionalDataJmsIntegrationEnabled(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return false;
        }
        return deserializedAdditionalData.isJmsIntegrationEnabled();
    }

    private String agentDeserializedAdditionalDataJmsHost(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getJmsHost();
    }

    /**
     * Returns an Integer, so a missing settings object yields a null port rather than 0.
     */
    private Integer agentDeserializedAdditionalDataJmsPort(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getJmsPort();
    }

    /**
     * Reads the model's prodWsPollingEnabled, which feeds the response's wsPollingEnabled.
     */
    private boolean agentDeserializedAdditionalDataProdWsPollingEnabled(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return false;
        }
        return deserializedAdditionalData.isProdWsPollingEnabled();
    }

    private ProMessagesDownloadingWay agentDeserializedAdditionalDataProMessagesDownloadingWay(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getProMessagesDownloadingWay();
    }

    private boolean agentDeserializedAdditionalDataAutomaticCttSynchronizationEnabled(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return false;
        }
        return deserializedAdditionalData.isAutomaticCttSynchronizationEnabled();
    }

    /**
     * False when the additional data is absent, like the other boolean accessors.
     */
    private boolean agentDeserializedAdditionalDataProcessAutomaticCttSynchronizationForcibly(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return false;
        }
        return deserializedAdditionalData.isProcessAutomaticCttSynchronizationForcibly();
    }

    /**
     * The last of the 13 accessors; a new setting needs a matching accessor and a matching call in
     * agentToAgentV1.
     */
    private String agentDeserializedAdditionalDataMessageProcessingHost(Agent agent) {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getMessageProcessingHost();
    }
}
