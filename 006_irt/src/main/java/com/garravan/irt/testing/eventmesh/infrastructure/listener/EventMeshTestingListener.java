/*
 * Receives messages from a testing queue, handed over by the Camel route that calls the bean
 * eventMeshTestingListener. Each body and its headers are wrapped into an EventMeshMessage and
 * republished as a TestingMessageReceivedEvent, so Spring event listeners can handle test traffic
 * without depending on Camel.
 */
package com.garravan.irt.testing.eventmesh.infrastructure.listener;

import com.garravan.irt.testing.eventmesh.application.event.TestingMessageReceivedEvent;
import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Headers;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class EventMeshTestingListener {

    private final ApplicationEventPublisher applicationEventPublisher;

    /**
     * Camel binds the raw body to message, and all exchange headers to headers, including the
     * organizationId that the route sets.
     */
    public void onTestingMessage(@Body byte[] message,
                                 @Headers Map<String, Object> headers) {
        log.debug("#onTestingMessage: headers={}", headers);
        EventMeshMessage eventMeshMessage = EventMeshMessage.fromBytesAndHeaders(message, headers);
        applicationEventPublisher.publishEvent(new TestingMessageReceivedEvent(eventMeshMessage));
    }
}
