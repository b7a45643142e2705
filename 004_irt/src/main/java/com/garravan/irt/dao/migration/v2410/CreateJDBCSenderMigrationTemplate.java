/*
 * Adds a default JDBC sender migration template for an organization. processForOrganization builds
 * the template through createJdbcSenderMigrationTemplate, which loads the XSLT body from a
 * classpath resource, and then inserts it. No lookup for an existing template is made first, so
 * each call inserts one more template.
 */
package com.garravan.irt.dao.migration.v2410;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class CreateJDBCSenderMigrationTemplate extends DataMigration {

    private final MigrationTemplateDao migrationTemplateDao;

    private static final String PROPERTY_NAME = "jdbcSenderTemplateIsCreated";

    private final ResourceLoader resourceLoader;

    public CreateJDBCSenderMigrationTemplate(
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
        MigrationTemplate jdbcSenderMigrationTemplate = createJdbcSenderMigrationTemplate(organizationId);
        // The insert happens only after the template is fully built, including its payload.
        migrationTemplateDao.insert(jdbcSenderMigrationTemplate, batchMode);
        log.info("JDBC Sender migration templates is created");
    }

    /**
     * Creates an unsaved sender template for the JDBC adapter that is marked as default and not
     * restricted to retries. Its XSLT is read whole into bytes from the classpath resource.
     */
    private MigrationTemplate createJdbcSenderMigrationTemplate(String organizationId) {
        MigrationTemplate migrationTemplate = new MigrationTemplate();
        migrationTemplate.setName("jdbc sender default");
        migrationTemplate.setDirection(CommunicationChannelDirection.SENDER);
        migrationTemplate.setAdapterType(AdapterType.JDBC);
        migrationTemplate.setOnlyForRetry(false);
        migrationTemplate.setDefaultTemplate(true);
        migrationTemplate.setOrganizationId(organizationId);

        try {
            // If the resource is missing or unreadable, the IOException is wrapped in a
            // RuntimeException. processForOrganization then never reaches insert, so no template
            // without a payload is stored.
            migrationTemplate.setXsltPayload(IOUtils.toByteArray(resourceLoader.getResource("classpath:v2410/pitocpimigrationtemplates/jdbc/sender-default.xslt").getInputStream()));
        } catch (IOException e) {
            throw new RuntimeException("Can't read jdbc/sender-default.xslt", e);
        }

        return migrationTemplate;
    }
}
