/*
 * Tests the PI/PO integration managers in a full Spring context. For JMS, an embedded Artemis
 * broker with an AMQP acceptor on a free port stands where each agent's JMS host and port point.
 * The test watches completed Camel exchanges of the agent's receiver route while
 * refreshJmsConfiguration builds, rebuilds and removes the agent's template, component and route.
 * For JCo, it checks which agents get destination properties in the in-memory provider, both at
 * initialize() from database rows and on refreshJcoConfiguration with agents passed in directly.
 * The broker is started once and shared by all tests.
 */
package com.garravan.irt.pro.integration;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.pro.integration.jco.InMemoryDestinationDataProvider;
import com.garravan.irt.pro.integration.jco.InMemoryDestinationDataProviderComponent;
import com.garravan.irt.pro.integration.jco.JcoIntegrationManager;
import com.garravan.irt.pro.integration.jms.JMSTemplatesRegistry;
import com.garravan.irt.pro.integration.jms.JmsIntegrationManager;
import com.garravan.irt.pro.integration.jms.ProReceivedMessage;
import com.garravan.irt.util.cipher.GarravanCipher;

import jakarta.jms.TextMessage;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.spi.CamelEvent;
import org.apache.camel.support.EventNotifierSupport;
import org.apache.qpid.jms.JmsConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

/**
 * PI/PO integration managers: JMS receiver per agent (an embedded Artemis broker speaking AMQP at
 * the agent's JMS host and port plays the PI/PO JMS server) and JCo destinations.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class ProIntegrationManagersTest {

    /**
     * One broker for the whole class; started in startBroker and stopped in stopBroker.
     */
    private static final EmbeddedActiveMQ BROKER = new EmbeddedActiveMQ();
    private static int brokerPort;

    @BeforeAll
    static void startBroker() throws Exception {
        // Binding port 0 and closing the socket again yields a free port number for the broker's
        // acceptor.
        try (ServerSocket socket = new ServerSocket(0)) {
            brokerPort = socket.getLocalPort();
        }
        // Persistence and security are off, so the broker writes no journal and accepts
        // connections without credentials.
        BROKER.setConfiguration(new ConfigurationImpl().setPersistenceEnabled(false).setSecurityEnabled(false)
            .addAcceptorConfiguration("amqp", "tcp://127.0.0.1:" + brokerPort + "?protocols=AMQP"));
        BROKER.start();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        BROKER.stop();
    }

    @Autowired private JmsIntegrationManager jmsIntegrationManager;
    @Autowired private JMSTemplatesRegistry jmsTemplatesRegistry;
    @Autowired private CamelContext camelContext;
    @Autowired private WebApplicationIdSupplier webApplicationIdSupplier;
    @Autowired private JcoIntegrationManager jcoIntegrationManager;
    @Autowired private InMemoryDestinationDataProviderComponent inMemoryDestinationDataProviderComponent;
    @Autowired private JdbcTemplate jdbcTemplate;

    private final String organizationId = UUID.randomUUID().toString();
    private final GarravanCipher cipher = GarravanCipher.create();

    /**
     * Builds a PRO agent whose host is the lower-cased system ID plus ".example" and whose
     * password is encrypted with the same cipher the managers decrypt with.
     */
    private Agent proAgent(String systemId, Agent.AdditionalData data) {
        Agent agent = new Agent();
        agent.setId(UUID.randomUUID().toString());
        agent.setOrganizationId(organizationId);
        agent.setSystemId(systemId);
        agent.setPlatform(Platform.PRO);
        agent.setProtocol(Protocol.https);
        agent.setHost(systemId.toLowerCase() + ".example");
        agent.setPort(50001);
        agent.setUsername("piuser");
        agent.setPassword(cipher.encrypt("pi-secret"));
        agent.setDeserializedAdditionalData(data);
        return agent;
    }

    /**
     * JMS is enabled with the AGENT_COMPONENT retrieving way and pointed at the embedded broker's
     * AMQP port.
     */
    private Agent jmsAgent(String systemId) {
        Agent.AdditionalData data = new Agent.AdditionalData();
        data.setJmsIntegrationEnabled(true);
        data.setProMessagesRetrievingWay(ProMessagesRetrievingWay.AGENT_COMPONENT);
        data.setJmsHost("127.0.0.1");
        data.setJmsPort(brokerPort);
        return proAgent(systemId, data);
    }

    /**
     * Sends "<order/>" with the webApplicationId and messageId string properties that the receiver
     * route reads.
     */
    private static void send(JmsTemplate jmsTemplate, String webApplicationId, String messageId) {
        jmsTemplate.send(session -> {
            TextMessage message = session.createTextMessage("<order/>");
            message.setStringProperty("webApplicationId", webApplicationId);
            message.setStringProperty("messageId", messageId);
            return message;
        });
    }

    @Test
    void jmsAgentGetsATemplateAndAReceiverRouteThatIsRebuiltAndTornDown() throws Exception {
        String systemId = "Jm" + UUID.randomUUID().toString().substring(0, 6);
        // The receiver route's ID is the lower-cased system ID plus "JmsReceiver"; the component
        // below follows the same pattern with "JmsComponent".
        String routeId = systemId.toLowerCase() + "JmsReceiver";
        Agent agent = jmsAgent(systemId);
        List<Object> bodies = Collections.synchronizedList(new ArrayList<>());
        EventNotifierSupport notifier = new EventNotifierSupport() {
            @Override
            public void notify(CamelEvent event) {
                // The cast holds because isEnabled only lets ExchangeCompletedEvent through.
                Exchange exchange = ((CamelEvent.ExchangeCompletedEvent) event).getExchange();
                if (routeId.equals(exchange.getFromRouteId())) {
                    bodies.add(exchange.getMessage().getBody());
                }
            }

            @Override
            public boolean isEnabled(CamelEvent event) {
                return event instanceof CamelEvent.ExchangeCompletedEvent;
            }
        };
        // The notifier is started before it is registered so that it receives events at once.
        notifier.start();
        camelContext.getManagementStrategy().addEventNotifier(notifier);
        // The finally block removes the notifier, so it does not keep collecting in the context
        // that other tests share.
        try {
            // A failing agent (no retrieving way) is only logged; the next one is still set up.
            Agent broken = jmsAgent("Br" + systemId);
            broken.getDeserializedAdditionalData().setProMessagesRetrievingWay(null);
            // The broken agent comes first in the list, to prove that its failure does not stop
            // the agent after it from being set up.
            jmsIntegrationManager.refreshJmsConfiguration(List.of(broken, agent));

            // Templates are registered under the system ID as given plus "AgentJmsTemplate".
            assertThat(jmsTemplatesRegistry.getRegistry().get(systemId + "AgentJmsTemplate")).isNotNull();
            assertThat(jmsTemplatesRegistry.getRegistry()).doesNotContainKey("Br" + systemId + "AgentJmsTemplate");
            assertThat(camelContext.getRoute(("br" + systemId).toLowerCase() + "JmsReceiver")).isNull();

            // Refreshing again replaces component and route; messages still arrive.
            jmsIntegrationManager.refreshJmsConfiguration(List.of(agent));
            // After the second refresh the route must have been rebuilt and be running.
            assertThat(camelContext.getRouteController().getRouteStatus(routeId).isStarted()).isTrue();

            // sent to the agent's queue on the broker, not through the agent's template
            JmsTemplate jmsTemplate = new JmsTemplate(new JmsConnectionFactory("amqp://127.0.0.1:" + brokerPort));
            jmsTemplate.setDefaultDestinationName("IRTAgentQueue");
            send(jmsTemplate, "another-web-application", "m-foreign");
            // The web application ID for this organization marks the message as its own; the
            // foreign one is still consumed by the route.
            send(jmsTemplate, webApplicationIdSupplier.getWebApplicationId(organizationId, false), "m-own");
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30);
            // Checks every 100 ms, for up to 30 s, until both exchanges have completed.
            while (bodies.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            // Both exchanges complete, but only the own message becomes a ProReceivedMessage,
            // carrying its message ID, the organization and the payload bytes.
            List<ProReceivedMessage> received = bodies.stream().filter(ProReceivedMessage.class::isInstance).map(ProReceivedMessage.class::cast).toList();
            assertThat(bodies).hasSize(2);
            assertThat(received).singleElement().satisfies(message -> {
                assertThat(message.getMessageId()).isEqualTo("m-own");
                assertThat(message.getOrganizationId()).isEqualTo(organizationId);
                assertThat(new String(message.getPayload())).isEqualTo("<order/>");
            });

            // The agent stops qualifying: route and component go away.
            agent.getDeserializedAdditionalData().setJmsIntegrationEnabled(false);
            jmsIntegrationManager.refreshJmsConfiguration(List.of(agent));
            assertThat(camelContext.getRoute(routeId)).isNull();
            // hasComponent returns null once the component is gone.
            assertThat(camelContext.hasComponent(systemId.toLowerCase() + "JmsComponent")).isNull();
        } finally {
            camelContext.getManagementStrategy().removeEventNotifier(notifier);
        }
    }

    /**
     * initialize() reads agents from the database. A PRO agent with enableDualStackRecording in
     * its additional_data gets destination properties with its host, its user and its password
     * decrypted.
     */
    @Test
    void jcoDestinationsAreSetAtStartForDualStackAgentsOfActiveOrganizations() {
        String systemId = "JC" + UUID.randomUUID().toString().substring(0, 6);
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'JCo')", organizationId);
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual, additional_data) "
                + "VALUES (?, ?, ?, 'PRO', 'https', 'abap.example', 443, 'rfcuser', ?, false, '{\"enableDualStackRecording\":true}')",
            UUID.randomUUID().toString(), organizationId, systemId, cipher.encrypt("rfc-secret"));

        jcoIntegrationManager.initialize();

        Properties properties = inMemoryDestinationDataProviderComponent.getInMemoryDestinationDataProvider().getDestinationProperties(systemId);
        assertThat(properties)
            .containsEntry(InMemoryDestinationDataProvider.JCO_ASHOST, "abap.example")
            .containsEntry(InMemoryDestinationDataProvider.JCO_USER, "rfcuser")
            .containsEntry(InMemoryDestinationDataProvider.JCO_PASSWD, "rfc-secret");
    }

    /**
     * Four agents go through refreshJcoConfiguration. NO lacks dual stack and CP uses the CPI
     * agent as RFC proxy, so both are skipped. BR's password cannot be decrypted, so it gets
     * nothing, yet processing continues. OK has no password, so its destination lacks JCO_PASSWD
     * but still has its host.
     */
    @Test
    void jcoSkipsAgentsWithoutDualStackOrWithTheCpiProxyAndSurvivesABrokenAgent() {
        String suffix = UUID.randomUUID().toString().substring(0, 6);
        Agent.AdditionalData viaCpi = new Agent.AdditionalData();
        viaCpi.setEnableDualStackRecording(true);
        viaCpi.setUseCpiAgentForRfcProxy(true);
        Agent.AdditionalData dualStack = new Agent.AdditionalData();
        dualStack.setEnableDualStackRecording(true);
        Agent broken = proAgent("BR" + suffix, dualStack);
        broken.setPassword("not encrypted");
        Agent.AdditionalData dualStack2 = new Agent.AdditionalData();
        dualStack2.setEnableDualStackRecording(true);
        Agent good = proAgent("OK" + suffix, dualStack2);
        good.setPassword(null);

        jcoIntegrationManager.refreshJcoConfiguration(List.of(
            proAgent("NO" + suffix, new Agent.AdditionalData()), proAgent("CP" + suffix, viaCpi), broken, good));

        InMemoryDestinationDataProvider provider = inMemoryDestinationDataProviderComponent.getInMemoryDestinationDataProvider();
        assertThat(provider.getDestinationProperties("NO" + suffix)).isNull();
        assertThat(provider.getDestinationProperties("CP" + suffix)).isNull();
        assertThat(provider.getDestinationProperties("BR" + suffix)).isNull();
        assertThat(provider.getDestinationProperties("OK" + suffix))
            .containsEntry(InMemoryDestinationDataProvider.JCO_ASHOST, "ok" + suffix.toLowerCase() + ".example")
            .doesNotContainKey(InMemoryDestinationDataProvider.JCO_PASSWD);
    }
}
