/*
 * Replaces an organization's alertsLifeTimePeriod property with an alertsRetentionConfig property
 * whose value is JSON. processForOrganization reads the old property and deletes it. It then
 * builds an AlertsRetentionConfig that carries the old value, serializes it with a shared Jackson
 * mapper and inserts the result under the new name. Every PropertyDao call receives the batchMode
 * flag.
 */
package com.garravan.irt.dao.migration.v2504;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.AlertsRetentionConfig;
import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class MigrateToAlertsRetentionConfig extends DataMigration {

    /**
     * One static mapper serves every call, and it is never reconfigured here.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper();

    private static final String PROPERTY_NAME = "migrateToAlertsRetentionConfig";
    private static final String OLD_PROPERTY = "alertsLifeTimePeriod";
    private static final String NEW_PROPERTY = "alertsRetentionConfig";

    public MigrateToAlertsRetentionConfig(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType
    ) {
        super(
            platformTransactionManager,
            organizationDao,
            propertyDao,
            deploymentType
        );
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        Property property = propertyDao.getByOrganizationIdAndName(organizationId, OLD_PROPERTY, batchMode);

        // A missing old property means there is nothing to convert. An organization with no
        // lifetime period, or one already converted, is skipped without any write.
        if (Objects.isNull(property)) {
            log.debug("{} doesn't exist, will skip migration", OLD_PROPERTY);
            return;
        }

        // The old row is removed before the replacement is built, and the new row is inserted only
        // at the end.
        propertyDao.deleteByOrganizationIdAndName(organizationId, OLD_PROPERTY, batchMode);

        // Only the lifetime period carries over. For example, an old value of "30" is copied
        // unchanged into alertsLifeTimePeriod, while max alert count and max total attachment size
        // are set to null.
        AlertsRetentionConfig alertsRetentionConfig = new AlertsRetentionConfig();
        alertsRetentionConfig.setAlertsLifeTimePeriod(property.getValue());
        alertsRetentionConfig.setMaxAlertsCount(null);
        alertsRetentionConfig.setMaxTotalAttachmentSize(null);

        String json;
        try {
            json = jsonMapper.writeValueAsString(alertsRetentionConfig);
        } catch (JsonProcessingException e) {
            // JsonProcessingException is checked, so it is rethrown as an IllegalStateException
            // that names the organization.
            throw new IllegalStateException("Failed to serialize AlertsRetentionConfig for org=" + organizationId, e);
        }
        Property propertyToStore = new Property();
        propertyToStore.setName(NEW_PROPERTY);
        propertyToStore.setOrganizationId(organizationId);
        propertyToStore.setValue(json);
        propertyDao.insert(propertyToStore, batchMode);
        log.info("property: {} removed. New property: {} inserted.", property, propertyToStore);
    }
}
