/*
 * Builds a Camel route that consumes a queue for one organization and passes on only messages
 * marked as test traffic, once per message id, to the eventMeshTestingListener bean. create fills
 * the fields that configure reads, so routes must be built through it before they are added to a
 * context.
 */
package com.garravan.irt.testing.eventmesh.infrastructure.routes;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;

public class EventMeshTestingReceiverRoute extends RouteBuilder {

    private String routeId;
    private String organizationId;
    private String componentName;
    private String queueName;
    private HazelcastIdempotentRepository repository;

    public static EventMeshTestingReceiverRoute create(
        String routeId,
        String organizationId,
        String componentName,
        String queueName,
        HazelcastIdempotentRepository repository
    ) {
        EventMeshTestingReceiverRoute route = new EventMeshTestingReceiverRoute();
        route.routeId = routeId;
        route.organizationId = organizationId;
        route.componentName = componentName;
        route.queueName = queueName;
        route.repository = repository;
        return route;
    }

    @Override
    public void configure() throws Exception {
        from(String.format("%s:%s", componentName, queueName))
            .routeId(routeId)
            .filter(simple(
                "${header.SAP_MplCorrelationId} startsWith 'IRT_event_mesh_testing' || ${header.JMSCorrelationID} startsWith 'IRT_event_mesh_testing'"
            ))
            .idempotentConsumer(simple("${header.JMSMessageID}"), repository)
            .setHeader("organizationId", constant(organizationId))
            .log(LoggingLevel.DEBUG, String.format("Message received on queue %s (route=%s): ${headers}", queueName, routeId))
            .bean("eventMeshTestingListener", "onTestingMessage")
            .end()
            .end()
        ;
    }
}
