/*
 * Inserts one organization and several agents straight into the database, then publishes an
 * application-ready event by hand and checks what the provider built for each agent. The agents
 * differ in three ways: whether they are Integration Suite agents, which components their message
 * client settings list, and their WSS URL. Each agent therefore tests one case that admits it to,
 * or keeps it out of, a cache. Every cache is keyed by the provider's Event Mesh key, built from
 * the agent id and the organization id. The last check counts how many initialization events were
 * published.
 */
package com.garravan.irt.config.eventmesh;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.eventmesh.EventMeshConnectionInitializedEvent;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.time.Duration;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

/**
 * Event Mesh connection factories are built per Integration Suite agent when the application is
 * ready.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@RecordApplicationEvents
class JmsConnectionFactoryProviderTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ConfigurableApplicationContext applicationContext;

    @Autowired
    private JmsConnectionFactoryProvider provider;

    @Autowired
    private ApplicationEvents applicationEvents;

    /**
     * A new organization id per test instance keeps these rows apart from other tests' data on the
     * same database.
     */
    private final String organizationId = UUID.randomUUID().toString();

    /**
     * Builds additional data with one client settings entry per given component, all sharing the
     * same URL, and stores it as a CPI agent row. Returns the key the provider uses for that
     * agent.
     */
    private String insertAgent(boolean integrationSuite, String wssUrl, Agent.EventMeshComponent... components) {
        Agent agent = new Agent();
        agent.getDeserializedAdditionalData().setIntegrationSuite(integrationSuite);
        for (Agent.EventMeshComponent component : components) {
            Agent.EventMeshMessageClientSettings settings = new Agent.EventMeshMessageClientSettings();
            settings.setEventMeshComponent(component);
            settings.setWssUrlForEventMesh(wssUrl);
            settings.setTokenUrl("https://token.example.com/oauth/token");
            settings.setClientId("client-" + component);
            settings.setClientSecret(GarravanCipher.create().encrypt("secret"));
            agent.getDeserializedAdditionalData().getEventMeshMessageClientSettings().add(settings);
        }
        // Serializing writes the settings built above into the additional data string, which the
        // insert below then stores.
        agent.serializeAdditionalData();
        String id = UUID.randomUUID().toString();
        // system_id takes the first eight characters of the random id, so each row gets its own
        // value.
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, virtual, additional_data) VALUES (?, ?, ?, 'CPI', 'https', 'tenant.example.com', 443, false, ?)",
            id, organizationId, "CPI_" + id.substring(0, 8), agent.getAdditionalData());
        return JmsConnectionFactoryProvider.createEventMeshKey(id, organizationId);
    }

    @Test
    void applicationReadyBuildsFactoriesForIntegrationSuiteAgentsAndAnnouncesIt() {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Event Mesh')", organizationId);
        // Four agents, one case each: both components, subscriber only, not an Integration Suite
        // agent, and a blank URL.
        String both = insertAgent(true, "wss://mesh.example.com/protocols/amqp10ws", Agent.EventMeshComponent.SUBSCRIBER, Agent.EventMeshComponent.PUBLISHER);
        String subscriberOnly = insertAgent(true, "wss://mesh.example.com/protocols/amqp10ws", Agent.EventMeshComponent.SUBSCRIBER);
        String notIntegrationSuite = insertAgent(false, "wss://mesh.example.com/protocols/amqp10ws", Agent.EventMeshComponent.PUBLISHER);
        // A URL made of one space must count as blank, so this agent gets no factory of either
        // kind.
        String blankUrl = insertAgent(true, " ", Agent.EventMeshComponent.PUBLISHER);

        // The context started before these rows existed, so publishing the ready event again makes
        // the provider build factories for the agents inserted above.
        applicationContext.publishEvent(new ApplicationReadyEvent(new SpringApplication(), new String[0], applicationContext, Duration.ZERO));

        // Subscriber factories are built only for Integration Suite agents with a non-blank URL
        // that list SUBSCRIBER.
        assertThat(provider.getConnectionFactoryCacheSub()).containsKeys(both, subscriberOnly).doesNotContainKeys(notIntegrationSuite, blankUrl);
        // Publisher factories exist only where PUBLISHER is configured, so the subscriber-only
        // agent is absent here.
        assertThat(provider.getConnectionFactoryCachePub()).containsKey(both).doesNotContainKeys(subscriberOnly, notIntegrationSuite, blankUrl);
        // A queue template is built only for an agent that has a publisher factory.
        assertThat(provider.getJmsTemplateForQueues()).containsKey(both).doesNotContainKey(subscriberOnly);
        assertThat(provider.getJmsTemplateForTopics().get(both).isPubSubDomain()).isTrue();
        assertThat(provider.getJmsTemplateForQueues().get(both).isPubSubDomain()).isFalse();
        // The queue template wraps the very same publisher factory instance held in the cache, not
        // a copy.
        assertThat(provider.getJmsTemplateForQueues().get(both).getConnectionFactory()).isSameAs(provider.getConnectionFactoryCachePub().get(both));
        // Exactly one event is expected for the whole run, not one per agent.
        assertThat(applicationEvents.stream(EventMeshConnectionInitializedEvent.class)).hasSize(1);
    }
}
