/*
 * Runs the retry-alert route end to end against PostgreSQL. It seeds one organization, one CPI
 * agent, an alert consumer and a rule that holds back notifications for messages in RETRY. It then
 * builds messages whose run history is written to StandInStore under the agent's host, and adds
 * alerts linked to those messages. The test sends the consumer to the route, polls until the
 * passed-on alert changes, and then checks the final status pair of every alert. The helpers
 * depend on organizationId and host, which is why the agent row and the StandInStore key point at
 * the same tenant.
 */
package com.garravan.irt.monitoring.alert.handler;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRun;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.service.supporttool.ConsumerService;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.camel.ProducerTemplate;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * H1: CPI message alerts held back while their message is in RETRY (rule flag
 * dont_send_notif_for_retry_mes) are processed by the retry route: passed on once the rule's period
 * since the latest run start is over, marked handled without notification once the message left
 * RETRY, kept waiting within the period. Real context, PostgreSQL and the stand-in tenant.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class AlertsWithRetryStatusProcessingTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ProducerTemplate producerTemplate;

    @Autowired
    private ConsumerService consumerService;

    /**
     * A fresh organization per test instance keeps these rows apart from data left by other tests
     * that share the database.
     */
    private final String organizationId = UUID.randomUUID().toString();
    /**
     * The host is built from the organization ID so that the agent row and the StandInStore key
     * written by message() are the same string.
     */
    private final String host = "tenant-" + organizationId + ".example.com";

    /**
     * Inserts an alert in WAITING / NOTIFICATIONS_WILL_BE_SENT whose alert_time lies ageMillis in
     * the past. It also adds an alert_metadata row with status RETRY that ties the alert to
     * messageId, and returns the alert's ID.
     */
    private String alert(String consumerId, String ruleId, String messageId, long ageMillis) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO alert (id, organization_id, consumer_id, rule_id, alert_type, alert_time, status, notifications_status, additional_data) "
                + "VALUES (?, ?, ?, ?, 'CPI_MESSAGE_ALERT', ?, 'WAITING', 'NOTIFICATIONS_WILL_BE_SENT', '{}')",
            id, organizationId, consumerId, ruleId, new Timestamp(System.currentTimeMillis() - ageMillis));
        jdbcTemplate.update("INSERT INTO alert_metadata (id, alert_id, organization_id, alert_type, integration_flow_name, message_id, status) "
                + "VALUES (?, ?, ?, 'CPI_MESSAGE_ALERT', 'Orders', ?, 'RETRY')",
            UUID.randomUUID().toString(), id, organizationId, messageId);
        return id;
    }

    /**
     * Gives a message two runs: a FAILED run started a day ago and a latest run with the given
     * state, started runStartedMinutesAgo minutes ago. Measured from the day-old run, every
     * message would be overdue, so the expected WAITING result for a 5-minute message shows that
     * only the latest run start counts.
     */
    private String message(String overallState, int runStartedMinutesAgo) {
        // "AG" plus the first 26 hex digits of a dashless UUID gives a unique 28-character ID.
        String messageId = "AG" + UUID.randomUUID().toString().replace("-", "").substring(0, 26);
        MessageProcessingLogRun older = new MessageProcessingLogRun();
        older.setId(UUID.randomUUID().toString());
        older.setRunStart(new Date(System.currentTimeMillis() - 24 * 60 * 60_000L));
        older.setOverallState("FAILED");
        MessageProcessingLogRun latest = new MessageProcessingLogRun();
        latest.setId(UUID.randomUUID().toString());
        latest.setRunStart(new Date(System.currentTimeMillis() - runStartedMinutesAgo * 60_000L));
        latest.setOverallState(overallState);
        StandInStore.get().write(host, MessageProcessingLogClient.RUNS, messageId, List.of(older, latest));
        return messageId;
    }

    /**
     * Returns "status/notifications_status" for each ID in the order given; queryForObject throws
     * if an ID has no row.
     */
    private List<String> states(String... alertIds) {
        return java.util.Arrays.stream(alertIds)
            .map(id -> jdbcTemplate.queryForObject("SELECT status || '/' || notifications_status FROM alert WHERE id = ?", String.class, id))
            .toList();
    }

    @Test
    void heldBackRetryAlertsArePassedOnAfterThePeriodOrHandledWhenTheMessageLeftRetry() throws Exception {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, ?)", organizationId, "Retry " + organizationId);
        String agentId = UUID.randomUUID().toString();
        // "CPI_" plus the first 8 characters of the agent ID; getByAgentSystemId looks the
        // consumer up by this value below.
        String systemId = "CPI_" + agentId.substring(0, 8);
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual, additional_data) "
                + "VALUES (?, ?, ?, 'CPI', 'https', ?, 443, 'user', ?, false, '{}')",
            agentId, organizationId, systemId, host, GarravanCipher.create().encrypt("secret"));
        String consumerId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO consumer (id, organization_id, name, agent_id, consumer_type, creation_date, additional_data) "
            + "VALUES (?, ?, 'Retries', ?, 'ALERT_CONSUMER', now(), '{\"platform\":\"CPI\"}')", consumerId, organizationId, agentId);
        String ruleId = UUID.randomUUID().toString();
        // no mail recipient: an alert passed on ends as NOTIFICATIONS_WERE_NOT_SENT
        jdbcTemplate.update("INSERT INTO rule (id, organization_id, consumer_id, step_num, xpath, subject, message, enabled, mute_similar_notifications_period, "
                + "dont_send_notif_automatically, dont_send_notif_for_retry_mes, period_after_retry_mes_handled) VALUES (?, ?, ?, 1000, '/', 's', 'm', true, 0, false, true, 30)",
            ruleId, organizationId, consumerId);

        // The latest run started 60 minutes ago, which is past the rule's period of 30, so alerts
        // on this message are due.
        String overdue = message("RETRY", 60);
        // Two alerts on the same overdue message, 2 and 1 minutes old; only the newer one is
        // expected to be passed on, and the older one is marked HANDLED with its notification
        // status untouched.
        String overdueOld = alert(consumerId, ruleId, overdue, 120_000);
        String overdueNew = alert(consumerId, ruleId, overdue, 60_000);
        // The RETRY run started 5 minutes ago, which is still within the period, so this alert
        // must stay WAITING.
        String recent = alert(consumerId, ruleId, message("RETRY", 5), 60_000);
        // The message has left RETRY (COMPLETED), so this alert is expected to be HANDLED without
        // any notification being sent.
        String completed = alert(consumerId, ruleId, message("COMPLETED", 5), 60_000);

        // The lookup by system ID can return more than one consumer, so the one created here is
        // picked out by its ID.
        Consumer consumer = consumerService.getByAgentSystemId(systemId, organizationId).stream()
            .filter(candidate -> consumerId.equals(candidate.getId())).findFirst().orElseThrow();
        // The route reads the consumer from the "consumer" header; the body is not used.
        producerTemplate.sendBodyAndHeader("direct:monitoring/alert/processAlertsWithRetryStatus", null, "consumer", consumer);

        // Checks every 200 ms, for up to 20 s, until the newer overdue alert leaves
        // NOTIFICATIONS_WILL_BE_SENT. On timeout the assertion below reports the state it was left
        // in.
        long end = System.currentTimeMillis() + 20000;
        while (states(overdueNew).get(0).endsWith("WILL_BE_SENT") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // Order matches the arguments: overdueOld, overdueNew, recent, completed.
        assertThat(states(overdueOld, overdueNew, recent, completed)).containsExactly(
            "HANDLED/NOTIFICATIONS_WILL_BE_SENT",
            "HANDLED/NOTIFICATIONS_WERE_NOT_SENT",
            "WAITING/NOTIFICATIONS_WILL_BE_SENT",
            "HANDLED/NOTIFICATIONS_WILL_BE_SENT"
        );
    }
}
