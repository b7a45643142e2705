/*
 * Builds one Camel route per PI/PO system. create fills the four fields, and configure runs when
 * the route is added to a CamelContext. It wires consumer, filter, header, conversion and log in
 * that order. Because the filter comes first, dropped messages are never converted.
 */
package com.garravan.irt.pro.integration.jms;

import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Message;
import org.apache.camel.builder.RouteBuilder;

/**
 * Camel route reading the agent component's JMS queue of one PI/PO system. Messages stamped for
 * another web application are dropped; the others become a ProReceivedMessage in the body.
 */
public class JmsReceiverRoute extends RouteBuilder {

    public static final String WEB_APPLICATION_ID_HEADER = "webApplicationId";
    /**
     * Set on every message that passes the filter, replacing any header of that name sent by the
     * agent.
     */
    public static final String ORGANIZATION_ID_HEADER = "organizationId";
    // The component's destination resolver always answers with the looked-up queue, so this name
    // only makes the URI complete.
    private static final String QUEUE_NAME = "IRTAgentQueue";

    private String routeId;
    private String componentName;
    private String webApplicationId;
    private String organizationId;

    /**
     * componentName must name a JMS component registered in the CamelContext, and routeId must be
     * unique within it.
     */
    public static JmsReceiverRoute create(String routeId, String componentName, String webApplicationId, String organizationId) {
        JmsReceiverRoute route = new JmsReceiverRoute();
        route.routeId = routeId;
        route.componentName = componentName;
        route.webApplicationId = webApplicationId;
        route.organizationId = organizationId;
        return route;
    }

    @Override
    public void configure() throws Exception {
        // Example: componentName "abcJms" gives the endpoint "abcJms:queue:IRTAgentQueue".
        from(String.format("%s:queue:%s", componentName, QUEUE_NAME))
            .routeId(routeId)
            // A message without the header is kept: older agent components don't stamp it.
            .filter(simple(String.format("${header.%s} == null || ${header.%s} == '%s'",
                WEB_APPLICATION_ID_HEADER, WEB_APPLICATION_ID_HEADER, webApplicationId)))
            .setHeader(ORGANIZATION_ID_HEADER, constant(organizationId))
            .process(this::toProReceivedMessage)
            .log(LoggingLevel.INFO, String.format("Message received from agent queue (route=%s): ${body}", routeId))
            .end();
    }

    private void toProReceivedMessage(Exchange exchange) {
        Message in = exchange.getIn();
        Map<String, Object> headers = new HashMap<>(in.getHeaders());
        // The stage header must be the exact name of a MessageProcessingStage constant. Any other
        // text makes valueOf throw and the exchange fail.
        String stage = in.getHeader("messageProcessingStage", String.class);
        // rootMessageId, groupId and caption are left null here. A message without JMSTimestamp is
        // dated at the time of conversion.
        ProReceivedMessage proReceivedMessage = ProReceivedMessage.builder()
            .messageId(in.getHeader("messageId", String.class))
            .messageKey(in.getHeader("messageKey", String.class))
            .parentId(in.getHeader("parentId", String.class))
            .messageInterface(in.getHeader("messageInterface", String.class))
            .messageProcessingStage(stage != null ? MessageProcessingStage.valueOf(stage) : null)
            .startTime(new Date(in.getHeader("JMSTimestamp", System.currentTimeMillis(), Long.class)))
            .organizationId(organizationId)
            .webApplicationId(webApplicationId)
            .payload(in.getBody(byte[].class))
            .headers(headers)
            .build();
        // From here on the body is the ProReceivedMessage, so the log prints its toString, which
        // omits the payload.
        in.setBody(proReceivedMessage);
    }
}
