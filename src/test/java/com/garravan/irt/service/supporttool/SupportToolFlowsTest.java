package com.garravan.irt.service.supporttool;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.ConfigurationsClient;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.configuration.CpiConfigurations;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.dto.filter.AlertFilter;
import com.garravan.irt.common.dto.request.CreateConsumerRequest;
import com.garravan.irt.common.dto.request.UpdateConsumerRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.supporttool.ConsumerType;
import com.garravan.irt.common.model.supporttool.Reprocess;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.monitoring.alert.integration.export.AlertDto;
import com.garravan.irt.service.CpiSupportToolService;
import com.garravan.irt.service.agenthistory.constants.AgentHistoryConstants;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Alert lookup and processing routes with e-mail notifications (H1), consumers (H2), resend and
 * reprocess of CPI messages (H4) and the build-version tracking timer (H6), on the real context,
 * PostgreSQL, the stand-in tenants and GreenMail as SMTP server.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/t5-stand-in")
class SupportToolFlowsTest {

    static final GreenMail GREEN_MAIL = startGreenMail();

    private static GreenMail startGreenMail() {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        return greenMail;
    }

    @DynamicPropertySource
    static void mailServer(DynamicPropertyRegistry registry) {
        registry.add("spring.mail.host", () -> "127.0.0.1");
        registry.add("spring.mail.port", () -> GREEN_MAIL.getSmtp().getPort());
        registry.add("irt.mail.from", () -> "irt@localhost");
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private CamelContext camelContext;

    @Autowired
    private ConsumerService consumerService;

    @Autowired
    private CpiSupportToolService cpiSupportToolService;

    @Autowired
    private AlertService alertService;

    @Autowired
    private AlertMapper alertMapper;

    private final String organizationId = UUID.randomUUID().toString();
    private final String host = "tenant-" + organizationId + ".example.com";

    private String agent(String platform) {
        jdbcTemplate.update("INSERT INTO organization (id, name) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM organization WHERE id = ?)",
            organizationId, "Support " + organizationId, organizationId);
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual, additional_data) "
                + "VALUES (?, ?, ?, ?, 'https', ?, 443, 'user', ?, false, '{}')",
            id, organizationId, platform + "_" + id.substring(0, 8), platform, host, GarravanCipher.create().encrypt("secret"));
        return id;
    }

    private String consumer(String agentId, String name) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO consumer (id, organization_id, name, agent_id, consumer_type, creation_date, additional_data) VALUES (?, ?, ?, ?, 'ALERT_CONSUMER', now(), '{\"platform\":\"CPI\"}')",
            id, organizationId, name, agentId);
        return id;
    }

    private String rule(String consumerId, int stepNum, String xpath, String recipient) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO rule (id, organization_id, consumer_id, step_num, xpath, subject, message, mail_recipient, enabled, mute_similar_notifications_period, "
                + "dont_send_notif_automatically, dont_send_notif_for_retry_mes, period_after_retry_mes_handled) VALUES (?, ?, ?, ?, ?, ?, ?, ?, true, 60, false, false, 0)",
            id, organizationId, consumerId, stepNum, xpath, "Alert ${/alert/integrationFlowName}", "<p>Flow ${/alert/integrationFlowName} failed</p>", recipient);
        return id;
    }

    private static <T> T await(Callable<T> value, Predicate<T> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T current = value.call();
        while (!done.test(current) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            current = value.call();
        }
        return current;
    }

    private static List<MimeMessage> mailsTo(String recipient) {
        return Arrays.stream(GREEN_MAIL.getReceivedMessages()).filter(message -> {
            try {
                return Arrays.stream(message.getRecipients(Message.RecipientType.TO)).anyMatch(address -> address.toString().contains(recipient));
            } catch (Exception ex) {
                return false;
            }
        }).toList();
    }

    private void failedMessage(String guid, String iflow) {
        MessageProcessingLog mpl = new MessageProcessingLog();
        mpl.setMessageGuid(guid);
        mpl.setIntegrationFlowName(iflow);
        mpl.setStatus("FAILED");
        mpl.setLogStart(new Date(System.currentTimeMillis() - 120_000));
        mpl.setLogEnd(new Date(System.currentTimeMillis() - 60_000));
        StandInStore.get().write(host, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, guid, mpl);
        IntegrationContent artifact = new IntegrationContent();
        artifact.setId(iflow);
        artifact.setName(iflow);
        artifact.setStatus("STARTED");
        StandInStore.get().write(host, IntegrationRuntimeArtifactsClient.RUNTIME_ARTIFACTS, iflow, artifact);
    }

    @Test
    void polledFailedMessagesBecomeAlertsUnderTheFirstMatchingRuleAndNotifyByMail() throws Exception {
        String agentId = agent("CPI");
        String consumerId = consumer(agentId, "Failures");
        String recipient = "ops-" + organizationId.substring(0, 8) + "@example.com";
        String ordersRule = rule(consumerId, 1, "/alert[integrationFlowName='Orders']", recipient);
        String defaultRule = rule(consumerId, 1000, "/", null);
        // message GUIDs of the tenant are 28 characters long
        String ordersGuid = "AG" + UUID.randomUUID().toString().replace("-", "").substring(0, 26);
        failedMessage(ordersGuid, "Orders");
        failedMessage("AG" + UUID.randomUUID().toString().replace("-", "").substring(0, 26), "Invoices");

        assertThat(consumerService.checkAndPollAlertsByConsumer(consumerId, organizationId)).isEqualTo(2);

        Callable<List<Map<String, Object>>> alerts = () -> jdbcTemplate.queryForList(
            "SELECT a.id, a.rule_id, a.notifications_status FROM alert a WHERE a.consumer_id = ? ORDER BY a.rule_id = ?", consumerId, ordersRule);
        List<Map<String, Object>> stored = await(alerts, rows -> rows.size() == 2 && rows.stream().allMatch(row -> String.valueOf(row.get("notifications_status")).startsWith("NOTIFICATIONS_WERE")));
        assertThat(stored).hasSize(2);
        assertThat(stored.get(0)).containsEntry("rule_id", defaultRule).containsEntry("notifications_status", "NOTIFICATIONS_WERE_NOT_SENT");
        assertThat(stored.get(1)).containsEntry("rule_id", ordersRule).containsEntry("notifications_status", "NOTIFICATIONS_WERE_SENT");
        assertThat((String) stored.get(1).get("id")).startsWith(ordersGuid);
        // a stored alert exports with its own alert-level fields and its consumer's system
        AlertDto export = AlertDto.fromAlert(alertService.searchAlerts(AlertSearchCriteria.builder(organizationId).consumerId(consumerId).build(), false)
            .stream().filter(alert -> alert.getId().equals(stored.get(1).get("id"))).findFirst().orElseThrow());
        assertThat(export.getAgentSystemId()).isEqualTo("CPI_" + agentId.substring(0, 8));
        assertThat(export.getRuleId()).isEqualTo(ordersRule);
        assertThat(export.getConsumerId()).isEqualTo(consumerId);
        assertThat(export.getAlertTime()).isNotNull();
        // the alert filter finds alerts by a part of a text
        AlertSearchCriteria criteria = new AlertSearchCriteria(organizationId);
        criteria.setAlertFilter(new AlertFilter(organizationId));
        criteria.getAlertFilter().setIntegrationObject("rder");
        assertThat(alertMapper.getCpiAlertsOnPage(criteria)).extracting("id").containsExactly(stored.get(1).get("id"));

        List<MimeMessage> mails = await(() -> mailsTo(recipient), list -> !list.isEmpty());
        assertThat(mails).singleElement().satisfies(mail -> {
            assertThat(mail.getSubject()).isEqualTo("Alert Orders");
            assertThat(mail.getContent().toString()).contains("Flow Orders failed");
        });

        // a second poll finds nothing newer than the stored alerts
        assertThat(consumerService.checkAndPollAlertsByConsumer(consumerId, organizationId)).isZero();
    }

    @Test
    void consumersAreCheckedUpdatedAndDeleted() {
        String cpiAgentId = agent("CPI");
        String proAgentId = agent("PRO");
        String systemId = jdbcTemplate.queryForObject("SELECT system_id FROM agent WHERE id = ?", String.class, cpiAgentId);
        CreateConsumerRequest createConsumerRequest = new CreateConsumerRequest();
        createConsumerRequest.setAgentSystemId(systemId);
        createConsumerRequest.setConsumerName("New");
        createConsumerRequest.setConsumerType(ConsumerType.ALERT_CONSUMER);
        assertThatThrownBy(() -> consumerService.createConsumer(createConsumerRequest, organizationId)).isInstanceOf(LicenseException.class);

        String first = consumer(cpiAgentId, "First");
        consumer(cpiAgentId, "Second");
        rule(first, 1000, "/", null);
        UpdateConsumerRequest rename = new UpdateConsumerRequest();
        rename.setId(first);
        rename.setConsumerName("Second");
        rename.setCondition("Status eq 'RETRY'");
        assertThatThrownBy(() -> consumerService.updateConsumer(rename, organizationId)).isInstanceOf(ApplicationException.class);
        rename.setConsumerName("Renamed");
        consumerService.updateConsumer(rename, organizationId);
        assertThat(consumerService.getByIdAndOrganizationId(first, organizationId).getName()).isEqualTo("Renamed");
        assertThat(consumerService.getByIdAndOrganizationId(first, organizationId).getDeserializedAdditionalData().getCondition()).isEqualTo("Status eq 'RETRY'");
        assertThat(consumerService.getByAgentSystemId(systemId, organizationId)).extracting(consumer -> consumer.getAgent().getId()).containsOnly(cpiAgentId);

        consumerService.testConsumerCondition("Status eq 'FAILED'", null, cpiAgentId, organizationId);
        assertThatThrownBy(() -> consumerService.testConsumerCondition("", null, cpiAgentId, organizationId)).isInstanceOf(ApplicationException.class);
        assertThatThrownBy(() -> consumerService.testConsumerCondition("Status eq 'FAILED'", null, proAgentId, organizationId)).isInstanceOf(ApplicationException.class);
        assertThatThrownBy(() -> consumerService.testConsumerCondition("Status eq", null, cpiAgentId, organizationId)).isInstanceOf(IllegalArgumentException.class);

        consumerService.deleteById(first, organizationId);
        assertThat(consumerService.getByIdAndOrganizationId(first, organizationId)).isNull();
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM rule WHERE consumer_id = ?", Integer.class, first)).isZero();
        assertThatThrownBy(() -> consumerService.deleteById(first, organizationId)).isInstanceOf(ApplicationException.class);
    }

    private String alert(String correlationId, String reprocessingState, String agentId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO alert (id, organization_id, correlation_id, alert_type, alert_time, status, notifications_status, reprocessing_state, additional_data) "
                + "VALUES (?, ?, ?, 'CPI_MESSAGE_ALERT', ?, 'NEW', 'NOTIFICATIONS_WERE_SENT', ?, ?)",
            id, organizationId, correlationId, new Timestamp(System.currentTimeMillis()), reprocessingState, "{\"agentId\":\"" + agentId + "\"}");
        jdbcTemplate.update("INSERT INTO alert_metadata (id, alert_id, organization_id, alert_type, integration_flow_name, message_id, status) VALUES (?, ?, ?, 'CPI_MESSAGE_ALERT', 'Orders', ?, 'FAILED')",
            UUID.randomUUID().toString(), id, organizationId, id);
        return id;
    }

    private String reprocess(String correlationId, int retries) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO reprocess (id, correlation_id, retries, max_reprocess_retries) VALUES (?, ?, ?, 3)", id, correlationId, retries);
        return id;
    }

    private Integer retries(String reprocessId) {
        List<Integer> retries = jdbcTemplate.queryForList("SELECT retries FROM reprocess WHERE id = ?", Integer.class, reprocessId);
        return retries.isEmpty() ? null : retries.get(0);
    }

    private void runReprocess(String reprocessId, Agent agent) {
        Reprocess reprocess = jdbcTemplate.queryForObject("SELECT id, correlation_id, retries, max_reprocess_retries FROM reprocess WHERE id = ?", (rs, i) -> {
            Reprocess r = new Reprocess();
            r.setId(rs.getString(1));
            r.setCorrelationId(rs.getString(2));
            r.setRetries(rs.getInt(3));
            r.setMaxReprocessRetries(rs.getInt(4));
            return r;
        }, reprocessId);
        cpiSupportToolService.reprocessMessage(agent, reprocess);
    }

    @Test
    void reprocessDropsFinishedEntriesAndCountsFailedResends() throws Exception {
        String agentId = agent("CPI");
        Agent agent = new Agent();
        agent.setId(agentId);
        agent.setOrganizationId(organizationId);
        String sentRoot = alert(null, "WAS_SENT_AGAIN", agentId);
        String sendableRoot = alert(null, "CAN_BE_SENT_AGAIN", agentId);

        String withoutAlerts = reprocess(UUID.randomUUID().toString(), 0);
        String exhausted = reprocess(sendableRoot, 3);
        String nothingToSend = reprocess(sentRoot, 1);
        String failingResend = reprocess(sendableRoot, 0);
        runReprocess(withoutAlerts, agent);
        runReprocess(exhausted, agent);
        runReprocess(nothingToSend, agent);
        runReprocess(failingResend, agent);

        assertThat(retries(withoutAlerts)).isNull();
        assertThat(retries(exhausted)).isNull();
        assertThat(retries(nothingToSend)).isEqualTo(1);
        // no tracked object of the iflow exists, so the resend fails and is counted
        assertThat(retries(failingResend)).isEqualTo(1);
        assertThat(jdbcTemplate.queryForObject("SELECT reprocessing_state FROM alert WHERE id = ?", String.class, sendableRoot)).isEqualTo("CAN_BE_SENT_AGAIN");

        assertThatThrownBy(() -> cpiSupportToolService.resendMessage(sentRoot, organizationId))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("WAS_SENT_AGAIN");
        assertThatThrownBy(() -> cpiSupportToolService.resendMessage(sendableRoot, organizationId))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Tracked Object with name Orders");
    }

    private void property(String name, String value) {
        jdbcTemplate.update("INSERT INTO property (id, organization_id, name, val) VALUES (?, ?, ?, ?)", UUID.randomUUID().toString(), organizationId, name, value);
    }

    private void fireBuildVersionsTimer() throws Exception {
        Exchange exchange = new DefaultExchange(camelContext);
        camelContext.getRoute(AgentHistoryConstants.CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.routeId).getConsumer().getProcessor().process(exchange);
        assertThat(exchange.getException()).isNull();
    }

    @Test
    void buildVersionTimerStoresChangesAndMailsASummaryOnlyWhenSomethingChanged() throws Exception {
        String agentId = agent("CPI");
        String recipient = "builds-" + organizationId.substring(0, 8) + "@example.com";
        property(AgentHistoryConstants.ENABLE_CHANGES_DETECTION_FOR_CPI_AGENTS, "true");
        property(AgentHistoryConstants.EMAILS_TO_NOTIFY_ABOUT_DETECTED_CHANGES, recipient);
        CpiConfigurations configurations = new CpiConfigurations();
        configurations.setTenantBuildNumber("6.50.1");
        configurations.setCloudIntegrationBuildNumber("6.50.7");
        configurations.setApiManagementBuildNumber(" ");
        StandInStore.get().write(host, ConfigurationsClient.CONFIGURATIONS, ConfigurationsClient.TENANT, configurations);
        Callable<List<String>> versions = () -> jdbcTemplate.queryForList(
            "SELECT build_version_type || '=' || version FROM agent_version_change_info WHERE agent_id = ? ORDER BY build_version_type, version", String.class, agentId);

        fireBuildVersionsTimer();
        assertThat(versions.call()).containsExactly("CLOUD_INTEGRATION_BUILD_NUMBER=6.50.7", "GLOBAL_BUILD_NUMBER=6.50.1");
        List<MimeMessage> mails = await(() -> mailsTo(recipient), list -> !list.isEmpty());
        assertThat(mails).singleElement().satisfies(mail -> {
            assertThat(mail.getSubject()).isEqualTo(AgentHistoryConstants.BUILD_VERSION_TRACKING_EMAIL_NOTIFICATION_SUBJECT);
            assertThat(mail.getContent().toString()).contains("6.50.7");
        });

        fireBuildVersionsTimer();
        configurations.setCloudIntegrationBuildNumber("6.51.0");
        StandInStore.get().write(host, ConfigurationsClient.CONFIGURATIONS, ConfigurationsClient.TENANT, configurations);
        fireBuildVersionsTimer();

        assertThat(versions.call()).containsExactly("CLOUD_INTEGRATION_BUILD_NUMBER=6.50.7", "CLOUD_INTEGRATION_BUILD_NUMBER=6.51.0", "GLOBAL_BUILD_NUMBER=6.50.1");
        assertThat(await(() -> mailsTo(recipient), list -> list.size() >= 2)).hasSize(2);
    }
}
