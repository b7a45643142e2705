/*
 * Base for one-time, per-organization data changes. Subclasses supply the flag property name and
 * the work in processForOrganization. migrate first reads the flag. When the flag is missing, it
 * runs the work and then stores the flag, both inside one transaction from the template.
 */
package com.garravan.irt.dao.migration;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;

import lombok.extern.slf4j.Slf4j;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A data change that runs once per organization. Each run for an organization is one transaction
 * with a batch session; the property named by getPropertyName is stored in the same transaction
 * and marks the organization as done, so the change never runs twice.
 */
@Slf4j
public abstract class DataMigration {

    /**
     * Built from the manager in the constructor; every write of migrate happens inside its
     * callback.
     */
    private final TransactionTemplate transactionTemplate;
    private final OrganizationDao organizationDao;
    protected final PropertyDao propertyDao;
    private final String deploymentType;

    protected DataMigration(PlatformTransactionManager platformTransactionManager,
                            OrganizationDao organizationDao,
                            PropertyDao propertyDao,
                            String deploymentType) {
        this.transactionTemplate = new TransactionTemplate(platformTransactionManager);
        this.organizationDao = organizationDao;
        this.propertyDao = propertyDao;
        this.deploymentType = deploymentType;
    }

    /**
     * Default name is the simple class name; it only appears in the log lines of migrate and of
     * the runner.
     */
    protected String getMigrationName() {
        return getClass().getSimpleName();
    }

    protected abstract String getPropertyName();

    protected abstract void processForOrganization(String organizationId, boolean batchMode);

    public void migrate(String organizationId) {
        // The done-check reads through the simple session (batch false) before any transaction is
        // opened; an organization already flagged returns without logging.
        if (propertyDao.getByOrganizationIdAndName(organizationId, getPropertyName(), false) != null) {
            return;
        }
        log.info("Data migration {} starts for organization {} ({})", getMigrationName(), organizationId, deploymentType);
        transactionTemplate.executeWithoutResult(status -> {
            // Runs first inside the transaction, before any batch-mode work;
            // BatchSessionInitializationMapper's query is what binds a batch session to the
            // transaction.
            organizationDao.initBatchSession();
            processForOrganization(organizationId, true);
            // Stored last, so if processForOrganization throws, the template rolls back and no
            // flag is written; only the existence of the property is checked, not its "true"
            // value.
            propertyDao.insert(new Property(organizationId, getPropertyName(), "true"), true);
        });
        log.info("Data migration {} is finished for organization {}", getMigrationName(), organizationId);
    }
}
