/*
 * Replaces the XSLT payload of two JMS retry migration templates, one organization at a time.
 * processForOrganization loads the organization's templates and picks out the sender and receiver
 * defaults by exact name. It fills each one it finds with bytes read from a classpath resource,
 * then writes it back through MigrationTemplateDao. The transaction manager and DAOs go to the
 * DataMigration base class, and the batchMode flag passed in is forwarded to every DAO call here.
 */
package com.garravan.irt.dao.migration.v2502;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class UpdateJMSMigrationTemplates extends DataMigration {

    /**
     * getPropertyName returns this value as the migration's property name for the DataMigration
     * base class.
     */
    private static final String PROPERTY_NAME = "jmsMigrationTemplatesV2502AreUpdated";

    private final MigrationTemplateDao migrationTemplateDao;
    private final ResourceLoader resourceLoader;

    public UpdateJMSMigrationTemplates(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        MigrationTemplateDao migrationTemplateDao,
        ResourceLoader resourceLoader
    ) {
        super(
            platformTransactionManager,
            organizationDao,
            propertyDao,
            deploymentType
        );
        this.migrationTemplateDao = migrationTemplateDao;
        this.resourceLoader = resourceLoader;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        // The templates are read with the same batchMode flag that the later updates use.
        List<MigrationTemplate> migrationTemplates = migrationTemplateDao.selectMigrationTemplates(organizationId, batchMode);
        MigrationTemplate jmsRetrySenderMigrationTemplate = null;
        MigrationTemplate jmsRetryReceiverMigrationTemplate = null;
        // Names are matched exactly and case-sensitively. If two templates share a name, the one
        // later in the list is kept.
        for (MigrationTemplate migrationTemplate : migrationTemplates) {
            if ("retry for jms sender default".equals(migrationTemplate.getName())) {
                jmsRetrySenderMigrationTemplate = migrationTemplate;
            } else if ("retry for jms receiver default".equals(migrationTemplate.getName())) {
                jmsRetryReceiverMigrationTemplate = migrationTemplate;
            }
        }

        // Both payloads are read before either update is written, so an IOException on the second
        // file stops the method before any template is updated.
        try {
            if (jmsRetrySenderMigrationTemplate != null) {
                jmsRetrySenderMigrationTemplate.setXsltPayload(IOUtils.toByteArray(resourceLoader.getResource("classpath:v2502/pitocpimigrationtemplates/retry/jms/sender-default.xslt").getInputStream()));
            }
            if (jmsRetryReceiverMigrationTemplate != null) {
                jmsRetryReceiverMigrationTemplate.setXsltPayload(IOUtils.toByteArray(resourceLoader.getResource("classpath:v2502/pitocpimigrationtemplates/retry/jms/receiver-default.xslt").getInputStream()));
            }
        } catch (IOException ex) {
            // The exception is wrapped as unchecked because processForOrganization declares no
            // checked exceptions.
            throw new RuntimeException("Can't read default xslt template", ex);
        }

        if (jmsRetrySenderMigrationTemplate != null) {
            migrationTemplateDao.update(jmsRetrySenderMigrationTemplate, batchMode);
            log.info("'/retry/jms/sender-default.xslt' migration template was updated");
        } else {
            log.warn("Migration template 'retry for jms sender default' not found for organization {}", organizationId);
        }
        if (jmsRetryReceiverMigrationTemplate != null) {
            migrationTemplateDao.update(jmsRetryReceiverMigrationTemplate, batchMode);
            log.info("'/retry/jms/receiver-default.xslt' migration template was updated");
        } else {
            log.warn("Migration template 'retry for jms receiver default' not found for organization {}", organizationId);
        }
    }
}
