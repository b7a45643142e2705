/*
 * Fills the migrated test-case and message-group counters of an organization's
 * TEST_CASE_MIGRATED_FROM_PI_TO_CPI progress event. processForOrganization reads the
 * ORGANIZATION_PROGRESS_EVENTS entry as a set of events. If that event is present, it counts the
 * CPI test cases flagged as migrated and the inbound messages that belong to them. The counts are
 * set on the event object inside the parsed set, the whole set is serialized back into the entry,
 * and the entry is updated. A missing entry or a missing event ends the call with no write, and
 * JSON failures are rethrown unchecked.
 */
package com.garravan.irt.dao.migration.v2410;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.ExternalConfigurationStoreEntrySearchCriteria;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.ExternalConfigurationStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.ExternalConfigurationStoreEntryType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.organizationprogress.OrganizationProgressEvent;
import com.garravan.irt.common.model.organizationprogress.OrganizationProgressEventType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.ExternalConfigurationStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.daowrapper.TestCaseDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class InitMigratedTestCasesAndMessagesCountersInTheOrganizationProgressEvent extends DataMigration {

    private static final String PROPERTY_NAME = "migratedTestCasesAndMessagesCountersInTheOrganizationProgressEventAreInitialized";

    /**
     * Type token for reading the payload as a set of event objects, the shape that
     * ChangeOrganizationProgressEventsExternalConfiguration writes.
     */
    private final static TypeReference<Set<OrganizationProgressEvent>> ORGANIZATION_PROGRESS_EVENTS_SET = new TypeReference<>() {};

    private final ExternalConfigurationStoreEntryDao externalConfigurationStoreEntryDao;
    private final AgentDao agentDao;
    private final TestCaseDao testCaseDao;
    private final MessageDao messageDao;
    private final ObjectMapper jsonMapper;

    public InitMigratedTestCasesAndMessagesCountersInTheOrganizationProgressEvent(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        ExternalConfigurationStoreEntryDao externalConfigurationStoreEntryDao,
        AgentDao agentDao,
        TestCaseDao testCaseDao,
        MessageDao messageDao,
        ObjectMapper jsonMapper
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.externalConfigurationStoreEntryDao = externalConfigurationStoreEntryDao;
        this.agentDao = agentDao;
        this.testCaseDao = testCaseDao;
        this.messageDao = messageDao;
        this.jsonMapper = jsonMapper;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        try {
            ExternalConfigurationStoreEntrySearchCriteria externalConfigurationStoreEntrySearchCriteria = new ExternalConfigurationStoreEntrySearchCriteria(organizationId);
            externalConfigurationStoreEntrySearchCriteria.setEntryType(ExternalConfigurationStoreEntryType.ORGANIZATION_PROGRESS_EVENTS);
            List<ExternalConfigurationStoreEntry> externalConfigurationStoreEntries = externalConfigurationStoreEntryDao.searchByCriteria(externalConfigurationStoreEntrySearchCriteria, batchMode);
            // A null or empty search result means the organization has no progress events to
            // update.
            if (CollectionUtils.isEmpty(externalConfigurationStoreEntries)) {
                return;
            }
            // Only the first entry of this type is read and updated.
            ExternalConfigurationStoreEntry externalConfigurationStoreEntry = externalConfigurationStoreEntries.get(0);

            Set<OrganizationProgressEvent> organizationProgressEvents = jsonMapper.readValue(externalConfigurationStoreEntry.getPayload(), ORGANIZATION_PROGRESS_EVENTS_SET);

            // findFirst takes the first event of this type in the set's iteration order. That same
            // instance is changed later, so the change travels with the set when it is written
            // back.
            OrganizationProgressEvent testCaseMigratedFromPiToCpiEvent = organizationProgressEvents.stream()
                .filter(organizationProgressEvent -> organizationProgressEvent.getEventType() == OrganizationProgressEventType.TEST_CASE_MIGRATED_FROM_PI_TO_CPI)
                .findFirst().orElse(null);

            if (testCaseMigratedFromPiToCpiEvent == null) {
                return;
            }

            // Test cases are narrowed to those whose agent system id belongs to one of the
            // organization's CPI agents, taken via Agent::getSystemId.
            AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
            agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
            List<Agent> cpiAgents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);

            TestCaseSearchCriteria testCaseSearchCriteria = new TestCaseSearchCriteria(organizationId);
            testCaseSearchCriteria.setAgentSystemIds(Utils.getValuesList(cpiAgents, Agent::getSystemId));

            List<TestCase> testCases = testCaseDao.searchByCriteria(testCaseSearchCriteria, batchMode);
            // Only test cases whose additional data carries the migrated flag are counted, and
            // their ids also select the messages below.
            List<String> migratedTestCaseIds = testCases.stream()
                .filter(testCase -> testCase.getDeserializedAdditionalData().isMigratedFromProToCpi())
                .map(AbstractEntity::getId)
                .toList();

            MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(organizationId);
            messageSearchCriteria.setTestCaseIds(migratedTestCaseIds);
            // Only inbound messages of the migrated test cases are counted, and their number is
            // stored as migrated message groups. For example, 3 flagged test cases with 5 inbound
            // messages between them give migratedTestCasesNumber 3 and migratedMessageGroupsNumber
            // 5.
            messageSearchCriteria.setDirection(Direction.INBOUND);

            List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, batchMode);

            // Counters are overwritten, not added to, so a repeated run sets them again from the
            // current data.
            testCaseMigratedFromPiToCpiEvent.setMigratedTestCasesNumber(migratedTestCaseIds.size());
            testCaseMigratedFromPiToCpiEvent.setMigratedMessageGroupsNumber(messages.size());

            // The whole set is written back, so the other events keep their stored values next to
            // the updated one.
            byte[] payload = jsonMapper.writeValueAsBytes(organizationProgressEvents);

            externalConfigurationStoreEntry.setPayload(payload);
            // Payload size follows the new byte length.
            externalConfigurationStoreEntry.setPayloadSize(payload.length);

            externalConfigurationStoreEntryDao.update(externalConfigurationStoreEntry, batchMode);

            log.info(
                "migratedTestCasesNumber = {}, migratedMessageGroupsNumber = {}",
                testCaseMigratedFromPiToCpiEvent.getMigratedTestCasesNumber(),
                testCaseMigratedFromPiToCpiEvent.getMigratedMessageGroupsNumber()
            );
        } catch (IOException ex) {
            // An IOException from reading or writing JSON is wrapped so the failure leaves
            // processForOrganization unchecked.
            throw new RuntimeException("Can't InitMigratedTestCasesAndMessagesCountersInTheOrganizationProgressEvent: ", ex);
        }
    }
}
