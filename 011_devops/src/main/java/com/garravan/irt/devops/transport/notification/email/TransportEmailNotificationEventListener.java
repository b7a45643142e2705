/*
 * Receives transport approval events and transport-process completion events, and passes each one
 * to its own email notification service. Both handlers are @Async @TransactionalEventListener
 * methods. With Spring's default phase, they run only after the publishing transaction commits,
 * and they run on an executor thread instead of the publisher's thread.
 */
package com.garravan.irt.devops.transport.notification.email;

import com.garravan.irt.devops.transport.event.ApprovalStartedOrCompleted;
import com.garravan.irt.devops.transport.transportprocess.api.event.TransportProcessCompletedEvent;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
@RequiredArgsConstructor
@Slf4j
public class TransportEmailNotificationEventListener {

    private final TransportApprovalEmailNotificationService transportApprovalEmailNotificationService;
    private final TransportExecutionEmailNotificationService transportExecutionEmailNotificationService;

    @Async
    @TransactionalEventListener
    public void handleTransportApprovalStartedOrCompletedEvent(ApprovalStartedOrCompleted event) {
        // Only the transport is passed on, and the service decides whether an approval email goes
        // out.
        transportApprovalEmailNotificationService.sendEmailNotificationIfNeeds(event.getTransport());
    }

    @Async
    @TransactionalEventListener
    public void handleTransportProcessCompletedEvent(TransportProcessCompletedEvent event) {
        transportExecutionEmailNotificationService.sendEmailNotificationIfNeeds(
            event.getTransport(),
            event.getTransportProcessType(),
            event.getTransportProcessCreatorTechnicalId()
        );
    }
}
