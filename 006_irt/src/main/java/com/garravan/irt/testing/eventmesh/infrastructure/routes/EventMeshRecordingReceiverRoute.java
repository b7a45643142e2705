/*
 * Builds a Camel route that consumes one agent's recording queue and forwards each message that is
 * not test traffic to the eventMeshRecordingListener bean. Instances are made through create,
 * which fills the fields that configure reads when the route is added to a context, so create must
 * run first. Duplicates are suppressed through the Hazelcast idempotent repository that the caller
 * supplies.
 */
package com.garravan.irt.testing.eventmesh.infrastructure.routes;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.apache.camel.support.builder.PredicateBuilder;

public class EventMeshRecordingReceiverRoute extends RouteBuilder {

    private String routeId;
    private String organizationId;
    private String agentId;
    private String componentName;
    private String queueName;
    private HazelcastIdempotentRepository hazelcastIdempotentRepository;

    public static EventMeshRecordingReceiverRoute create(
        String routeId, String agentId, String organizationId,
        String componentName,
        String queueName, HazelcastIdempotentRepository hazelcastIdempotentRepository
    ) {
        EventMeshRecordingReceiverRoute route = new EventMeshRecordingReceiverRoute();
        route.routeId = routeId;
        route.organizationId = organizationId;
        route.agentId = agentId;
        route.componentName = componentName;
        route.queueName = queueName;
        route.hazelcastIdempotentRepository = hazelcastIdempotentRepository;
        return route;
    }

    @Override
    public void configure() throws Exception {
        from(String.format("%s:%s", componentName, queueName))
            .routeId(routeId)
            .filter(PredicateBuilder.not(simple(
                    "${header.SAP_MplCorrelationId} startsWith 'IRT_event_mesh_testing' || ${header.JMSCorrelationID} startsWith 'IRT_event_mesh_testing'"
            )))
            .idempotentConsumer(simple("${header.JMSMessageID}-${header.recordingRequestId}-" + agentId), hazelcastIdempotentRepository)
            .setHeader("organizationId", constant(organizationId))
            .setHeader("agentId", constant(agentId))
            .log(LoggingLevel.INFO, String.format("Message received on recording queue %s (route=%s): ${headers}", queueName, routeId))
            .bean("eventMeshRecordingListener", "onRecordedMessage")
            .end()
            .end()
        ;
    }
}
