/*
 * Rebuilds, for each agent, a JMS link to that agent and a Camel route that receives from it.
 * doIntegration forwards to refreshJmsConfiguration. For each agent that qualifies, that method
 * looks up a queue connection factory and a queue through JNDI, wraps the factory with the agent's
 * credentials, stores a JmsTemplate in the shared registry, and replaces the Camel component and
 * route named after the system id. For an agent that does not qualify, it tears down an existing
 * route. Each agent's failure is caught and logged, so the loop goes on to the rest.
 */
package com.garravan.irt.pro.integration.jms;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.pro.integration.AbstractExternalIntegrationManager;
import com.garravan.irt.util.cipher.GarravanCipher;

import jakarta.jms.Queue;
import jakarta.jms.QueueConnectionFactory;
import jakarta.jms.Session;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jms.JmsComponent;
import org.apache.camel.component.jms.JmsConfiguration;
import org.slf4j.Logger;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jms.connection.UserCredentialsConnectionFactoryAdapter;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jndi.JndiTemplate;
import org.springframework.stereotype.Component;

/**
 * Spring creates the bean named liquibase before this one, so the schema changes it applies are in
 * place before this component starts.
 */
@Deprecated(since = "2410")
@Component
@Slf4j
@DependsOn("liquibase")
public class JmsIntegrationManager extends AbstractExternalIntegrationManager {

    /**
     * Templates are keyed by system id plus "AgentJmsTemplate". This class only adds or overwrites
     * entries and never removes them.
     */
    private final JMSTemplatesRegistry jmsTemplatesRegistry;
    /**
     * Holds the per-agent components and routes, whose names come from the lowercased system id.
     */
    private final CamelContext camelContext;
    private final WebApplicationIdSupplier webApplicationIdSupplier;

    public JmsIntegrationManager(JMSTemplatesRegistry jmsTemplatesRegistry,
                                 CamelContext camelContext,
                                 OrganizationDao organizationDao,
                                 AgentMapper agentMapper,
                                 WebApplicationIdSupplier webApplicationIdSupplier) {
        super(organizationDao, agentMapper);
        this.jmsTemplatesRegistry = jmsTemplatesRegistry;
        this.camelContext = camelContext;
        this.webApplicationIdSupplier = webApplicationIdSupplier;
    }

    @Override
    protected void doIntegration(List<Agent> agents) {
        log.debug("#doIntegration(List<Agent> agents): {}", agents);
        refreshJmsConfiguration(agents);
    }

    /**
     * agents must not be null, since its size is read first. One cipher instance is created per
     * refresh and reused to decrypt every agent's password.
     */
    public void refreshJmsConfiguration(List<Agent> agents) {
        log.info("Refreshing Jms Context. {} agents were found", agents.size());
        GarravanCipher garravanCipher = GarravanCipher.create();
        for (Agent agent : agents) {
            try {
                // For system id "PI1", this gives component "pi1JmsComponent" and route
                // "pi1JmsReceiver", while the registry key at the put keeps the original case:
                // "PI1AgentJmsTemplate".
                String componentName = String.format("%sJmsComponent", agent.getSystemId().toLowerCase());
                String routeId = String.format("%sJmsReceiver", agent.getSystemId().toLowerCase());
                // An agent qualifies only when it is not virtual, has JMS integration enabled and
                // retrieves messages through AGENT_COMPONENT. A null retrieving way throws here
                // and is logged by the generic catch.
                if (!agent.isVirtual()
                        && agent.getDeserializedAdditionalData().isJmsIntegrationEnabled()
                        && agent.getDeserializedAdditionalData().getProMessagesRetrievingWay().equals(ProMessagesRetrievingWay.AGENT_COMPONENT)) {

                    JndiTemplate jndiTemplate = new JndiTemplate();
                    Properties environment = new Properties();
                    jndiTemplate.setEnvironment(environment);
                    environment.setProperty("java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl");
                    environment.setProperty("java.naming.provider.url", agent.buildJmsUrl());
                    environment.setProperty("force_remote", "true");
                    environment.setProperty("java.naming.security.principal", agent.getUsername());
                    environment.setProperty("java.naming.security.credentials", garravanCipher.decrypt(agent.getPassword()));

                    log.info("Lookup JMS objects on {}:", agent.buildJmsUrl());
                    log.info("Lookup JMS Connection Factory ...");
                    // A failed lookup throws before any teardown, so this agent's existing
                    // component and route stay as they were.
                    QueueConnectionFactory connectionFactory = (QueueConnectionFactory) jndiTemplate.lookup("jmsfactory/garravanIrtVP/IRTAgentFactory");

                    // The adapter passes the agent's username and decrypted password on each
                    // connection it creates. Reassigning connectionFactory makes both the
                    // JmsTemplate and the Camel component use the credentialed adapter.
                    UserCredentialsConnectionFactoryAdapter wrappedConnectionFactory = new UserCredentialsConnectionFactoryAdapter();
                    wrappedConnectionFactory.setTargetConnectionFactory(connectionFactory);
                    wrappedConnectionFactory.setUsername(agent.getUsername());
                    wrappedConnectionFactory.setPassword(garravanCipher.decrypt(agent.getPassword()));
                    connectionFactory = wrappedConnectionFactory;

                    log.info("Connection factory: {}", connectionFactory);

                    log.info("Lookup JMS Queue ...");
                    Queue queue = (Queue) jndiTemplate.lookup("jmsqueues/garravanIrtVP/IRTAgentQueue");
                    log.info("Queue: {}", queue);

                    log.info("Creating JmsTemplate for Agent {}", agent.getSystemId());
                    JmsTemplate jmsTemplate = new JmsTemplate();

                    jmsTemplate.setConnectionFactory(connectionFactory);
                    jmsTemplate.setDefaultDestination(queue);

                    jmsTemplatesRegistry.getRegistry().put(agent.getSystemId() + "AgentJmsTemplate", jmsTemplate);

                    JmsComponent agentJmsComponent = (JmsComponent) camelContext.hasComponent(componentName);
                    // The route is built before the old one is removed, so a failure to get the
                    // web application id also leaves the current setup running.
                    RouteBuilder jmsReceiverRoute =
                            JmsReceiverRoute.create(
                                    routeId,
                                    componentName,
                                    webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false),
                                    agent.getOrganizationId()
                            );

                    if (agentJmsComponent == null) {
                        addJmsComponentAndRoute(componentName, connectionFactory, queue, jmsReceiverRoute);
                    } else {
                        // Camel removes only a stopped route, so the route is stopped first, with
                        // a 60-second timeout. A false result becomes an ApplicationException,
                        // which is logged, and the old component is kept.
                        if (camelContext.getRoute(routeId) != null) {
                            camelContext.getRouteController().stopRoute(routeId, 60L, TimeUnit.SECONDS);
                            if (!camelContext.removeRoute(routeId)) {
                                throw new ApplicationException("Couldn't remove route " + routeId + " for agent " + agent.getSystemId());
                            }
                        }
                        // Camel rejects a second component under the same name, so the old
                        // component must go before the new one, with its fresh connection factory,
                        // is added.
                        camelContext.removeComponent(componentName);
                        addJmsComponentAndRoute(componentName, connectionFactory, queue, jmsReceiverRoute);
                    }
                } else {
                    log.info("Skipping agent {} because it's virtual or messages retrieving way is not AGENT_COMPONENT or JMS integration is disabled.", agent.getSystemId());
                    // Teardown happens only when the route exists. A component left without a
                    // route is not removed here.
                    if (camelContext.getRoute(routeId) != null) {
                        camelContext.getRouteController().stopRoute(routeId, 60L, TimeUnit.SECONDS);
                        if (!camelContext.removeRoute(routeId)) {
                            throw new ApplicationException("Couldn't remove route " + routeId + " for agent " + agent.getSystemId());
                        }
                        camelContext.removeComponent(componentName);
                    }
                }
            } catch (LicenseException ex) {
                String message = String.format("Error occurred while configuring JMS integration with agent system %s: ", agent.getSystemId());
                log.error(message + ex.getMessage());
            } catch (Exception ex) {
                String message = String.format("Error occurred while configuring JMS integration with agent system %s: ", agent.getSystemId());
                log.error(message, ex);
            }
        }
    }

    @Override
    protected Logger getLogger() {
        // Hands this class's logger to the base class.
        return log;
    }

    private void addJmsComponentAndRoute(String componentName, QueueConnectionFactory connectionFactory, Queue queue, RouteBuilder jmsReceiverRoute) throws Exception {
        JmsConfiguration jmsConfiguration = new JmsConfiguration();
        jmsConfiguration.setConnectionFactory(connectionFactory);
        // The resolver ignores the requested destination name and always returns the queue found
        // by lookup, so the route consumes from that queue whatever its endpoint URI names.
        jmsConfiguration.setDestinationResolver((Session session, String destinationName, boolean pubSubDomain) -> queue);
        JmsComponent agentJmsComponent = new JmsComponent(jmsConfiguration);
        // The component is registered before the routes so that the route's endpoints can resolve
        // it by componentName.
        camelContext.addComponent(componentName, agentJmsComponent);
        camelContext.addRoutes(jmsReceiverRoute);
    }
}
