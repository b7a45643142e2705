/*
 * Replaces the XSLT body of an organization's "rest sender default" migration template with the
 * version loaded from the classpath. processForOrganization loads all templates of the
 * organization and picks the first whose name equals that string exactly. It then reloads the
 * payload and updates the template, keeping its other fields.
 */
package com.garravan.irt.dao.migration.v2410;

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
public class UpdateRestSenderMigrationTemplate extends DataMigration {

    private final MigrationTemplateDao migrationTemplateDao;

    private static final String PROPERTY_NAME = "restSenderTemplateIsUpdated";

    private final ResourceLoader resourceLoader;

    public UpdateRestSenderMigrationTemplate(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        MigrationTemplateDao migrationTemplateDao,
        ResourceLoader resourceLoader
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.migrationTemplateDao = migrationTemplateDao;
        this.resourceLoader = resourceLoader;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        List<MigrationTemplate> migrationTemplates = migrationTemplateDao.selectMigrationTemplates(organizationId, batchMode);

        MigrationTemplate restSenderMigrationTemplate = null;
        // The match is case-sensitive and stops at the first hit, so only one template is updated
        // even if several share the name.
        for (MigrationTemplate migrationTemplate : migrationTemplates) {
            if ("rest sender default".equals(migrationTemplate.getName())) {
                restSenderMigrationTemplate = migrationTemplate;
                break;
            }
        }

        // Organizations without the template are logged and skipped; no template is created for
        // them.
        if (restSenderMigrationTemplate == null) {
            log.info("'rest sender default' migration template not found for organization {}", organizationId);
            return;
        }

        try {
            // An unreadable resource raises a RuntimeException before update, so the stored
            // template keeps its old payload.
            restSenderMigrationTemplate.setXsltPayload(IOUtils.toByteArray(resourceLoader.getResource("classpath:v2410/pitocpimigrationtemplates/rest/sender-default.xslt").getInputStream()));
        } catch (IOException ex) {
            throw new RuntimeException("Can't read default xslt template", ex);
        }

        // The update runs only after the payload was replaced in memory.
        migrationTemplateDao.update(restSenderMigrationTemplate, batchMode);

        log.info("'/rest/sender-default.xslt' migration template was updated");
    }
}
