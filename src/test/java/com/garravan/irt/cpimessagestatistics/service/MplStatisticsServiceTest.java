/*
 * Runs the statistics service against the real database. Logs are written into StandInStore under
 * each agent's host, and organizations, agents, configs and statistics rows are inserted by SQL.
 * The first test calls the timer job directly and checks that only enabled, unlocked agents get
 * statistics, one row per time unit. It then checks that a second run adds only the logs that
 * ended from the stored last processing date on. The second test reads prepared daily rows back
 * through the overview, the CSV report, the config calls and the timestamp filter. That includes
 * gaps and the displayed names of tracked flows.
 */
package com.garravan.irt.cpimessagestatistics.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsConfigDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsRequestDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsResponse;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsTimeUnit;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The MPL statistics timer job and the statistics calls, on the real database with the tenant
 * stand-in.
 */
@SpringBootTest
class MplStatisticsServiceTest {

    @Autowired
    private MplStatisticsService mplStatisticsService;

    @Autowired
    private CamelContext camelContext;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * A random organization id per test instance keeps rows apart from other tests sharing this
     * database.
     */
    private final String organizationId = UUID.randomUUID().toString();

    private String organization() {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'MPL statistics')", organizationId);
        return organizationId;
    }

    /**
     * Inserts a non-virtual CPI agent with an encrypted password. Agents given the same host read
     * the same logs, because log() writes under the host.
     */
    private String cpiAgent(String platform, String host) {
        String agentId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual) "
                + "VALUES (?, ?, ?, ?, 'https', ?, 443, 'user', ?, false)",
            agentId, organizationId, "SYS_" + agentId.substring(0, 8), platform, host, GarravanCipher.create().encrypt("secret"));
        return agentId;
    }

    /**
     * locked and enabled are the two flags that decide, in the timer test, whether an agent is
     * collected.
     */
    private void config(String agentId, boolean enabled, boolean locked) {
        jdbcTemplate.update("INSERT INTO mpl_statistics_config (id, agent_id, locked, enabled) VALUES (?, ?, ?, ?)",
            UUID.randomUUID().toString(), agentId, locked, enabled);
    }

    /**
     * Stores one log in StandInStore, keyed by host and the log's guid. The start is the end minus
     * millis in UTC, so the log's duration is exactly millis.
     */
    private static void log(String host, String status, LocalDateTime end, long millis) {
        MessageProcessingLog mpl = new MessageProcessingLog();
        mpl.setMessageGuid(UUID.randomUUID().toString());
        mpl.setIntegrationFlowName("Orders");
        mpl.setSender("ERP");
        mpl.setReceiver("CRM");
        mpl.setStatus(status);
        mpl.setLogEnd(Date.from(end.toInstant(ZoneOffset.UTC)));
        mpl.setLogStart(Date.from(end.minus(millis, ChronoUnit.MILLIS).toInstant(ZoneOffset.UTC)));
        StandInStore.get().write(host, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, mpl.getMessageGuid(), mpl);
    }

    /**
     * Sums all statistics rows of one agent and time unit; coalesce gives 0 rather than null when
     * there are no rows.
     */
    private Map<String, Object> totals(String agentId, TimeUnit timeUnit) {
        return jdbcTemplate.queryForMap("SELECT count(*) AS rows, coalesce(sum(success), 0) AS success, coalesce(sum(failed), 0) AS failed, "
            + "coalesce(sum(other), 0) AS other, coalesce(sum(retry), 0) AS retry, coalesce(sum(aggregated_computation_time), 0) AS time "
            + "FROM mpl_statistics WHERE agent_id = ? AND time_unit = ?", agentId, timeUnit.name());
    }

    private Map<String, Object> configRow(String agentId) {
        return jdbcTemplate.queryForMap("SELECT locked, enabled, last_processing_date FROM mpl_statistics_config WHERE agent_id = ?", agentId);
    }

    /**
     * Every statistics timer (of any running program on this database) fires at second 0 of each
     * fifth minute and walks all organizations; keep clear of it so it can't read our new agents
     * from another stand-in folder first.
     */
    private static void awayFromTimer() throws InterruptedException {
        LocalDateTime now = LocalDateTime.now();
        // Seconds into the current five-minute cycle, for example 4 minutes 55 seconds past a
        // multiple of five gives 4*60+55 = 295.
        int secondInCycle = (now.getMinute() % 5) * 60 + now.getSecond();
        if (secondInCycle < 20 || secondInCycle > 290) {
            // Sleeps until second 20 of the next cycle, for example (320-295)%300 = 25 seconds, or
            // (320-10)%300 = 10 seconds at second 10.
            Thread.sleep(((320 - secondInCycle) % 300) * 1000L);
        }
    }

    @Test
    void timerJobCollectsStatisticsOfEnabledUnlockedCpiAgentsOnce() throws Exception {
        // The timer route must exist and be driven by a quartz endpoint; the test then calls the
        // job method itself rather than waiting for the timer.
        Route route = camelContext.getRoute(MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.routeId);
        assertThat(route).isNotNull();
        assertThat(route.getEndpoint().getEndpointUri()).startsWith("quartz://messageProcessingLogsTimer");

        awayFromTimer();
        organization();
        String host = "mpl-" + UUID.randomUUID() + ".example.com";
        String agentId = cpiAgent("CPI", host);
        String disabledAgentId = cpiAgent("CPI", host);
        String lockedAgentId = cpiAgent("CPI", host);
        config(agentId, true, false);
        config(disabledAgentId, false, false);
        config(lockedAgentId, true, true);
        // All six logs end between 10 and 15 minutes past the hour before the current UTC hour, so
        // they share one hour, one day and so on.
        LocalDateTime end = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).minusHours(1).plusMinutes(10);
        log(host, "COMPLETED", end, 200);
        log(host, "COMPLETED", end.plusMinutes(1), 400);
        log(host, "FAILED", end.plusMinutes(2), 600);
        log(host, "CANCELLED", end.plusMinutes(3), 100);
        log(host, "RETRY", end.plusMinutes(4), 5000);
        log(host, "PROCESSING", end.plusMinutes(5), 50);

        mplStatisticsService.collectMplStatisticsForAllOrganizations();

        // One row per time unit, because all logs fall in one hour and share flow, sender and
        // receiver.
        for (TimeUnit timeUnit : TimeUnit.values()) {
            // Five of the six logs are counted: two COMPLETED as success, and FAILED, CANCELLED
            // and RETRY once each. The time 1300 is 200+400+600+100, the durations of the
            // COMPLETED, FAILED and CANCELLED logs.
            assertThat(totals(agentId, timeUnit)).as(timeUnit.name())
                .containsEntry("rows", 1L).containsEntry("success", 2L).containsEntry("failed", 1L)
                .containsEntry("other", 1L).containsEntry("retry", 1L).containsEntry("time", 1300L);
        }
        // After the run the config is unlocked again and holds the end of the window it read.
        Map<String, Object> config = configRow(agentId);
        assertThat(config.get("locked")).isEqualTo(false);
        Timestamp firstWindowEnd = (Timestamp) config.get("last_processing_date");
        assertThat(firstWindowEnd).isNotNull();
        // Disabled and locked agents get no rows and keep a null last processing date; the locked
        // flag stays as it was set.
        assertThat(totals(disabledAgentId, TimeUnit.DAILY)).containsEntry("rows", 0L);
        assertThat(configRow(disabledAgentId).get("last_processing_date")).isNull();
        assertThat(totals(lockedAgentId, TimeUnit.DAILY)).containsEntry("rows", 0L);
        assertThat(configRow(lockedAgentId)).containsEntry("locked", true).containsEntry("last_processing_date", null);

        // The next run reads only the logs that ended since the last one and adds them up.
        log(host, "COMPLETED", firstWindowEnd.toLocalDateTime(), 100);
        // Waiting over a second makes the next run start at a later second than the first window
        // end.
        Thread.sleep(1100);
        mplStatisticsService.collectMplStatisticsForAllOrganizations();

        // The yearly totals add the new log to the existing ones, and failed and retry stay
        // unchanged.
        assertThat(totals(agentId, TimeUnit.YEARLY)).containsEntry("success", 3L).containsEntry("failed", 1L).containsEntry("retry", 1L);
        assertThat(configRow(agentId).get("locked")).isEqualTo(false);
    }

    @Test
    void overviewCsvReportAndConfigCallsOfAnAgent() throws Exception {
        organization();
        String agentId = cpiAgent("CPI", "overview-" + UUID.randomUUID() + ".example.com");
        // A fixed day, so the rows, the request range and the expected dates line up.
        LocalDateTime day = LocalDateTime.of(2024, 3, 5, 0, 0);
        // Two daily rows inside the two-day request range and one ten days later; the 9s would
        // show if that one leaked into the results.
        jdbcTemplate.update("INSERT INTO mpl_statistics (id, time_unit, date_range_from, date_range_to, agent_id, iflow_name, sender, receiver, "
                + "success, failed, other, retry, aggregated_computation_time) VALUES (?, 'DAILY', ?, ?, ?, 'Orders', 'ERP', 'CRM', 3, 1, 0, 2, 200)",
            UUID.randomUUID().toString(), day, day.plusDays(1), agentId);
        jdbcTemplate.update("INSERT INTO mpl_statistics (id, time_unit, date_range_from, date_range_to, agent_id, iflow_name, sender, receiver, "
                + "success, failed, other, retry, aggregated_computation_time) VALUES (?, 'DAILY', ?, ?, ?, 'Invoices', 'ERP', 'CRM', 0, 0, 0, 1, 0)",
            UUID.randomUUID().toString(), day, day.plusDays(1), agentId);
        jdbcTemplate.update("INSERT INTO mpl_statistics (id, time_unit, date_range_from, date_range_to, agent_id, iflow_name, sender, receiver, "
                + "success, failed, other, retry, aggregated_computation_time) VALUES (?, 'DAILY', ?, ?, ?, 'Orders', 'ERP', 'CRM', 9, 9, 9, 9, 9)",
            UUID.randomUUID().toString(), day.plusDays(10), day.plusDays(11), agentId);
        // A gap from two to three hours into the day, inside the request range.
        jdbcTemplate.update("INSERT INTO mpl_statistics_gap (id, date_from, date_to, agent_id) VALUES (?, ?, ?, ?)",
            UUID.randomUUID().toString(), day.plusHours(2), day.plusHours(3), agentId);
        // Orders gets its displayed name from this tracked object.
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, name, displayed_name, object_type) VALUES (?, ?, ?, 'Orders', 'Order flow', 'CPI_IFLOW')",
            UUID.randomUUID().toString(), organizationId, agentId);
        // a tracked iflow without a displayed name keeps the overview going, with no name shown
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, name, object_type) VALUES (?, ?, ?, 'Invoices', 'CPI_IFLOW')",
            UUID.randomUUID().toString(), organizationId, agentId);
        MplStatisticsRequestDto request = MplStatisticsRequestDto.builder()
            .agentId(agentId)
            .dateFrom(Date.from(day.toInstant(ZoneOffset.UTC)))
            .dateTo(Date.from(day.plusDays(2).toInstant(ZoneOffset.UTC)))
            .timeUnit(TimeUnit.DAILY)
            .build();

        MplStatisticsResponse overview = mplStatisticsService.createMessageProcessingLogsStatisticsOverview(request, organizationId, false);
        String csv = new String(mplStatisticsService.createCsvReport(request, organizationId, false), StandardCharsets.UTF_8);

        assertThat(overview.isContainsGaps()).isTrue();
        assertThat(overview.getMplStatisticsGapDtos()).hasSize(1);
        List<MplStatisticsDto> statistics = overview.getMplStatisticsDtos();
        // Rows come sorted by flow name, so Invoices comes before Orders.
        assertThat(statistics).extracting(MplStatisticsDto::getIflowName).containsExactly("Invoices", "Orders");
        assertThat(statistics).extracting(MplStatisticsDto::getDisplayedName).containsExactly(null, "Order flow");
        assertThat(statistics.get(1).getDateFrom()).isEqualTo(Date.from(day.toInstant(ZoneOffset.UTC)));
        String[] lines = csv.split("\n");
        assertThat(lines[0]).isEqualTo("IFLOW_NAME;DISPLAYED_NAME;SENDER;RECEIVER;AVG_COMPUTATION_TIME;SUCCESS;FAILED;OTHER;RETRY");
        // No displayed name leaves an empty field, and with no success or failed logs the average
        // is N/A.
        assertThat(lines[1]).isEqualTo("Invoices;;ERP;CRM;N/A;0;0;0;1");
        // 200 ms over the three success and one failed logs gives 50; the retries are left out,
        // since 200/6 would not give 50. String.format uses the default locale, as the report's
        // number does.
        assertThat(lines[2]).isEqualTo("Orders;Order flow;ERP;CRM;" + String.format("%.2f", 50.0) + ";3;1;0;2");
        // An empty line separates the flow rows from the gap section, and the gap dates print in
        // Date's toString form.
        assertThat(lines[3]).isEmpty();
        assertThat(lines[4]).isEqualTo("TIME GAPS");
        assertThat(lines[5]).isEqualTo("DATE_FROM;DATE_TO");
        assertThat(lines[6]).isEqualTo(Date.from(day.plusHours(2).toInstant(ZoneOffset.UTC)) + ";" + Date.from(day.plusHours(3).toInstant(ZoneOffset.UTC)));
        assertThat(lines).hasSize(7);

        // An organization that doesn't own the agent is refused with an ApplicationException.
        assertThatThrownBy(() -> mplStatisticsService.createCsvReport(request, UUID.randomUUID().toString(), false))
            .isInstanceOf(ApplicationException.class);

        // No config row exists yet, so the lookup returns null until createStatisticsConfig adds
        // one.
        assertThat(mplStatisticsService.getMplStatisticsConfig(agentId, organizationId, false)).isNull();
        mplStatisticsService.createStatisticsConfig(agentId, false);
        mplStatisticsService.updateEnabledStatisticsConfig(false, agentId, organizationId, false);
        // No service call here sets last_processing_date, so it is set by SQL to check that the
        // DTO maps it.
        jdbcTemplate.update("UPDATE mpl_statistics_config SET last_processing_date = ? WHERE agent_id = ?", day, agentId);
        MplStatisticsConfigDto config = mplStatisticsService.getMplStatisticsConfig(agentId, organizationId, false);
        assertThat(config.isEnabled()).isFalse();
        assertThat(config.isLocked()).isFalse();
        assertThat(config.getAgentId()).isEqualTo(agentId);
        assertThat(config.getLastProcessingDate()).isEqualTo(Date.from(day.toInstant(ZoneOffset.UTC)));
        assertThatThrownBy(() -> mplStatisticsService.updateEnabledStatisticsConfig(true, agentId, UUID.randomUUID().toString(), false))
            .isInstanceOf(ApplicationException.class);

        // The filter lists all five time units from HOURLY to YEARLY. The yearly interval starts
        // at the first day of the current UTC year.
        List<MplStatisticsTimeUnit> filter = mplStatisticsService.getTimestampsFilter(agentId, null, organizationId, false).getMplStatisticsTimeUnits();
        assertThat(filter).extracting(MplStatisticsTimeUnit::getTimeUnit)
            .containsExactly(TimeUnit.HOURLY, TimeUnit.DAILY, TimeUnit.WEEKLY, TimeUnit.MONTHLY, TimeUnit.YEARLY);
        assertThat(filter.get(4).getMplStatisticsIntervalDto().getDateFrom())
            .isEqualTo(Date.from(LocalDateTime.of(LocalDateTime.now(ZoneOffset.UTC).getYear(), 1, 1, 0, 0).toInstant(ZoneOffset.UTC)));
    }
}
