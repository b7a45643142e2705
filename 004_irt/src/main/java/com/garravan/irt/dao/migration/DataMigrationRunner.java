/*
 * Runs at application start unless the property irt.data-migrations.run-at-start is set to
 * something other than true. It sorts every DataMigration bean once, then applies the whole sorted
 * list to each active organization in turn. A failure is logged, and the runner moves on to the
 * next migration.
 */
package com.garravan.irt.dao.migration;

import com.garravan.irt.common.model.Organization;
import com.garravan.irt.dao.daowrapper.OrganizationDao;

import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Runs the data migrations once the context (and Liquibase) is up: for every active organization,
 * in release order (package v2410, v2411, ...) and within a release in the order below, since some
 * read what an earlier one wrote or what a later one rewrites (InitWebApiAccessModeForAgents reads
 * a raw key of the agents' data that any re-serialization drops).
 */
@Slf4j
@Component
@ConditionalOnProperty(name = "irt.data-migrations.run-at-start", havingValue = "true", matchIfMissing = true)
@RequiredArgsConstructor
public class DataMigrationRunner implements ApplicationRunner {

    /**
     * Position in this list decides the order inside one package; simple class names not listed
     * here run after all listed ones.
     */
    private static final List<String> ORDER_WITHIN_RELEASE = List.of(
        "ChangeOrganizationProgressEventsExternalConfiguration",
        "InitMigratedTestCasesAndMessagesCountersInTheOrganizationProgressEvent",
        "InitWebApiAccessModeForAgents",
        "InitIntegrationSuiteBooleanParametersForAgents"
    );

    private final List<DataMigration> dataMigrations;
    private final OrganizationDao organizationDao;

    /**
     * Index in ORDER_WITHIN_RELEASE, or its size (4) for unlisted names:
     * "InitWebApiAccessModeForAgents" gives 2, any other name gives 4.
     */
    private static int rank(String migrationClassName) {
        int rank = ORDER_WITHIN_RELEASE.indexOf(migrationClassName);
        return rank < 0 ? ORDER_WITHIN_RELEASE.size() : rank;
    }

    @Override
    public void run(ApplicationArguments args) {
        // Sort keys are package name (compared as strings, so v2410 before v2411), then rank, then
        // simple name; two unlisted migrations in one package therefore run in alphabetical order.
        List<DataMigration> orderedMigrations = dataMigrations.stream()
            .sorted(Comparator.comparing((DataMigration migration) -> migration.getClass().getPackageName())
                        .thenComparing(migration -> rank(migration.getClass().getSimpleName()))
                        .thenComparing(migration -> migration.getClass().getSimpleName()))
            .toList();
        // Organizations form the outer loop: one organization gets every migration before the next
        // organization starts.
        for (Organization organization : organizationDao.getActiveOrganizations()) {
            for (DataMigration dataMigration : orderedMigrations) {
                // A failed migration is rolled back and left unflagged, so it runs again at the next start.
                try {
                    dataMigration.migrate(organization.getId());
                } catch (RuntimeException ex) {
                    log.error("Data migration {} failed for organization {}", dataMigration.getMigrationName(), organization.getId(), ex);
                }
            }
        }
    }
}
