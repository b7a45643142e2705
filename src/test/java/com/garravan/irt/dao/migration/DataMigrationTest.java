/*
 * Verifies the start-up data migrations end to end. A runner seeds two organizations before the
 * migrations run; the tests then read the migrated rows with plain SQL. One organization has the
 * old agent flag, the old alert property and both JMS retry templates. The other has only one of
 * those templates. The first test also runs DataMigrationRunner a second time after editing the
 * data, to show that the flag properties written by the first run stop every migration from
 * running again.
 */
package com.garravan.irt.dao.migration;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Seeds one new organization before the data migrations run at start, then checks what they
 * changed and that a second run changes nothing.
 */
@SpringBootTest(properties = "irt.data-migrations.run-at-start=true")
@Import(DataMigrationTest.Seed.class)
class DataMigrationTest {

    /**
     * The ids are static because the static Seed configuration must reach them. The seeding runs
     * once for the cached application context, so both test methods read the same seeded rows.
     */
    static final String ORGANIZATION_ID = UUID.randomUUID().toString();
    static final String PARTLY_SEEDED_ORGANIZATION_ID = UUID.randomUUID().toString();

    @TestConfiguration
    static class Seed {
        /**
         * HIGHEST_PRECEDENCE puts this runner ahead of the other ApplicationRunners. The seed rows
         * exist before the migrations enabled by the run-at-start property read the tables.
         */
        @Bean
        @Order(Ordered.HIGHEST_PRECEDENCE)
        ApplicationRunner seedOrganization(JdbcTemplate jdbcTemplate) {
            return args -> {
                jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Migrated')", ORGANIZATION_ID);
                // The agent starts with the flag useCustomIdp set to true. The migration is
                // expected to add webApiAccessMode CUSTOM_IDP to the same JSON.
                jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual, additional_data) VALUES (?, ?, 'CPI1', 'CPI', 443, false, ?)",
                    UUID.randomUUID().toString(), ORGANIZATION_ID, "{\"useCustomIdp\":true}");
                jdbcTemplate.update("INSERT INTO property (id, organization_id, name, val) VALUES (?, ?, 'alertsLifeTimePeriod', '30')", UUID.randomUUID().toString(), ORGANIZATION_ID);
                for (String name : List.of("retry for jms sender default", "retry for jms receiver default")) {
                    jdbcTemplate.update("INSERT INTO migration_template (id, organization_id, name, only_for_retry, default_template, xslt_payload) VALUES (?, ?, ?, true, true, ?)",
                        UUID.randomUUID().toString(), ORGANIZATION_ID, name, "old".getBytes());
                }
                // The second organization gets only the sender template, without the receiver
                // template. This covers migrating an organization whose default templates are
                // incomplete.
                jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Partly seeded')", PARTLY_SEEDED_ORGANIZATION_ID);
                jdbcTemplate.update("INSERT INTO migration_template (id, organization_id, name, only_for_retry, default_template, xslt_payload) VALUES (?, ?, 'retry for jms sender default', true, true, ?)",
                    UUID.randomUUID().toString(), PARTLY_SEEDED_ORGANIZATION_ID, "old".getBytes());
            };
        }
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataMigrationRunner dataMigrationRunner;

    /**
     * Uses queryForList so that a missing property gives null instead of an exception. This lets
     * the tests assert that a property was removed.
     */
    private String property(String name) {
        List<String> values = jdbcTemplate.queryForList("SELECT val FROM property WHERE organization_id = ? AND name = ?", String.class, ORGANIZATION_ID, name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * queryForObject expects exactly one row, so a missing or duplicated template fails the test
     * with a Spring data-access exception.
     */
    private byte[] template(String name) {
        return jdbcTemplate.queryForObject("SELECT xslt_payload FROM migration_template WHERE organization_id = ? AND name = ?", byte[].class, ORGANIZATION_ID, name);
    }

    @Test
    void migrationsChangeTheDataOnceAndSetTheirFlags() throws IOException {
        String agentData = jdbcTemplate.queryForObject("SELECT additional_data FROM agent WHERE organization_id = ?", String.class, ORGANIZATION_ID);
        assertThat(agentData).contains("\"webApiAccessMode\":\"CUSTOM_IDP\"");
        assertThat(property("alertsLifeTimePeriod")).isNull();
        assertThat(property("alertsRetentionConfig")).contains("\"alertsLifeTimePeriod\":\"30\"");
        // The migrated payload must match the classpath XSLT byte for byte, which replaces the
        // seeded "old" bytes.
        assertThat(template("retry for jms sender default"))
            .isEqualTo(new ClassPathResource("v2502/pitocpimigrationtemplates/retry/jms/sender-default.xslt").getContentAsByteArray());
        assertThat(property("webApiAccessModeIsInitializedForAgents")).isEqualTo("true");
        assertThat(property("migrateToAlertsRetentionConfig")).isEqualTo("true");
        assertThat(property("jmsMigrationTemplatesV2502AreUpdated")).isEqualTo("true");

        // Resets the migrated values to values the migrations would overwrite. If the second run
        // below were not stopped by the flags, these edits would be visible as changed rows.
        jdbcTemplate.update("UPDATE migration_template SET xslt_payload = ? WHERE organization_id = ?", "edited".getBytes(), ORGANIZATION_ID);
        jdbcTemplate.update("UPDATE agent SET additional_data = ? WHERE organization_id = ?", "{\"useCustomIdp\":false}", ORGANIZATION_ID);
        // The property count is recorded so the second run can be checked for adding no new flag
        // or config rows.
        int properties = jdbcTemplate.queryForObject("SELECT count(*) FROM property WHERE organization_id = ?", Integer.class, ORGANIZATION_ID);

        // Runs all migrations again by hand with null arguments. Every flag is already true, so
        // each migration is expected to be skipped.
        dataMigrationRunner.run(null);

        assertThat(template("retry for jms sender default")).isEqualTo("edited".getBytes());
        assertThat(jdbcTemplate.queryForObject("SELECT additional_data FROM agent WHERE organization_id = ?", String.class, ORGANIZATION_ID)).isEqualTo("{\"useCustomIdp\":false}");
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM property WHERE organization_id = ?", Integer.class, ORGANIZATION_ID)).isEqualTo(properties);
    }

    @Test
    void organizationsMissingADefaultTemplateAreMigratedToo() throws IOException {
        // Reads the flag from the fully seeded organization. The partly seeded one is then checked
        // on its own rows.
        assertThat(property("restSenderTemplateIsUpdated")).isEqualTo("true");
        // The one template the partly seeded organization had is still replaced, and the flag is
        // set for that organization too.
        assertThat(jdbcTemplate.queryForObject("SELECT xslt_payload FROM migration_template WHERE organization_id = ? AND name = 'retry for jms sender default'",
            byte[].class, PARTLY_SEEDED_ORGANIZATION_ID))
            .isEqualTo(new ClassPathResource("v2502/pitocpimigrationtemplates/retry/jms/sender-default.xslt").getContentAsByteArray());
        assertThat(jdbcTemplate.queryForObject("SELECT val FROM property WHERE organization_id = ? AND name = 'jmsMigrationTemplatesV2502AreUpdated'",
            String.class, PARTLY_SEEDED_ORGANIZATION_ID)).isEqualTo("true");
    }
}
