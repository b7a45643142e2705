package com.garravan.irt.dao.migration;

import com.garravan.irt.common.model.Organization;
import com.garravan.irt.dao.daowrapper.OrganizationDao;

import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Runs the data migrations once the context (and Liquibase) is up: for every active organization,
 * in release order (package v2410, v2411, ...) and by class name within a release.
 */
@Component
@RequiredArgsConstructor
public class DataMigrationRunner implements ApplicationRunner {

    private final List<DataMigration> dataMigrations;
    private final OrganizationDao organizationDao;

    @Override
    public void run(ApplicationArguments args) {
        List<DataMigration> orderedMigrations = dataMigrations.stream()
            .sorted(Comparator.comparing((DataMigration migration) -> migration.getClass().getPackageName())
                        .thenComparing(migration -> migration.getClass().getSimpleName()))
            .toList();
        for (Organization organization : organizationDao.getActiveOrganizations(false)) {
            for (DataMigration dataMigration : orderedMigrations) {
                dataMigration.migrate(organization.getId());
            }
        }
    }
}
