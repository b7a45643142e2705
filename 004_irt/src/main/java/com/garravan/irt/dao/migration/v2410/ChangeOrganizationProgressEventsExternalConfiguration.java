/*
 * Rewrites an organization's ORGANIZATION_PROGRESS_EVENTS configuration entry from a JSON set of
 * event types into a JSON set of event objects. processForOrganization finds the entry and reads
 * its payload as a set of types. It wraps each type in an OrganizationProgressEvent tied to the
 * organization, then writes the new bytes and their length back before updating the entry.
 * Organizations without such an entry are left untouched, and any IOException from reading or
 * writing JSON is rethrown unchecked.
 */
package com.garravan.irt.dao.migration.v2410;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.dto.criteria.ExternalConfigurationStoreEntrySearchCriteria;
import com.garravan.irt.common.model.ExternalConfigurationStoreEntry;
import com.garravan.irt.common.model.enumeration.ExternalConfigurationStoreEntryType;
import com.garravan.irt.common.model.organizationprogress.OrganizationProgressEvent;
import com.garravan.irt.common.model.organizationprogress.OrganizationProgressEventType;
import com.garravan.irt.dao.daowrapper.ExternalConfigurationStoreEntryDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class ChangeOrganizationProgressEventsExternalConfiguration extends DataMigration {

    private static final String PROPERTY_NAME = "organizationProgressEventsExternalConfigurationIsChanged";

    /**
     * Type token so Jackson deserializes the payload as a set of OrganizationProgressEventType
     * constants and not as an untyped collection.
     */
    private final static TypeReference<Set<OrganizationProgressEventType>> ORGANIZATION_PROGRESS_EVENT_TYPE_SET = new TypeReference<>() {};

    private final ExternalConfigurationStoreEntryDao externalConfigurationStoreEntryDao;
    private final ObjectMapper jsonMapper;

    public ChangeOrganizationProgressEventsExternalConfiguration(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        ExternalConfigurationStoreEntryDao externalConfigurationStoreEntryDao,
        ObjectMapper jsonMapper
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.externalConfigurationStoreEntryDao = externalConfigurationStoreEntryDao;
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
            // No entry means nothing to convert; a null or an empty result both end the call here
            // without any write.
            if (CollectionUtils.isEmpty(externalConfigurationStoreEntries)) {
                return;
            }
            // Only the first match is converted; any further entries of this type are left as they
            // are.
            ExternalConfigurationStoreEntry externalConfigurationStoreEntry = externalConfigurationStoreEntries.get(0);

            // The payload must hold a JSON set of event types; content of another shape makes
            // readValue throw, which ends this organization's run with a RuntimeException.
            Set<OrganizationProgressEventType> organizationProgressEventTypes = jsonMapper.readValue(externalConfigurationStoreEntry.getPayload(), ORGANIZATION_PROGRESS_EVENT_TYPE_SET);

            // LinkedHashSet keeps the iteration order of the parsed types, so the events are
            // written in that order; an empty type set yields an empty event set.
            Set<OrganizationProgressEvent> organizationProgressEvents = new LinkedHashSet<>();

            for (OrganizationProgressEventType organizationProgressEventType : organizationProgressEventTypes) {
                OrganizationProgressEvent organizationProgressEvent = new OrganizationProgressEvent(organizationId, organizationProgressEventType);
                organizationProgressEvents.add(organizationProgressEvent);
            }
            byte[] payload = jsonMapper.writeValueAsBytes(organizationProgressEvents);

            externalConfigurationStoreEntry.setPayload(payload);
            // Payload size is taken from the new byte array so it matches the stored payload; for
            // example, a 120-byte result gives payloadSize 120.
            externalConfigurationStoreEntry.setPayloadSize(payload.length);

            externalConfigurationStoreEntryDao.update(externalConfigurationStoreEntry, batchMode);

            log.info(PROPERTY_NAME);
        } catch (IOException ex) {
            // IOException is checked, so it is wrapped to let the failure leave
            // processForOrganization unchecked.
            throw new RuntimeException("Can't ChangeOrganizationProgressEventsExternalConfiguration: ", ex);
        }
    }
}
