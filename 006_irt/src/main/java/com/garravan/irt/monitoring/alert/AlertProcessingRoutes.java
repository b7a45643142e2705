/*
 * Defines the Camel routes that look up, enrich, handle and follow up alerts for one monitored
 * consumer. A request arrives on a Hazelcast SEDA queue, is turned into per-alert handle requests,
 * and these are handled in parallel, with an in-memory idempotent repository keeping each
 * consumer/alert pair to one run at a time. Once the split is done, the original request list goes
 * first to notification-status determination and then to processing of alerts with a RETRY status.
 * Both stages feed a shared SEDA queue whose consumers run the external integrations.
 */
package com.garravan.irt.monitoring.alert;

import com.garravan.irt.common.exception.RuleNotFoundException;
import com.garravan.irt.monitoring.alert.exception.AlertAlreadyExistsException;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.support.processor.idempotent.MemoryIdempotentRepository;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AlertProcessingRoutes extends RouteBuilder {

    /**
     * Number of concurrent consumers on the external-integrations SEDA queue; it is read once here
     * and applied when configure builds that route.
     */
    private final int externalIntegrationProcessorsLimit;

    /**
     * The limit comes from the irt.monitoring.external-integration-processors-limit property and
     * falls back to 5 when the property is absent.
     */
    public AlertProcessingRoutes(CamelContext camelContext,
                                 @Value("${irt.monitoring.external-integration-processors-limit:5}") int externalIntegrationProcessorsLimit) {
        super(camelContext);
        this.externalIntegrationProcessorsLimit = externalIntegrationProcessorsLimit;
    }

    @Override
    public void configure() throws Exception {
        // One repository instance is shared by the split route, which adds keys, and the
        // handle-alert route's finally block, which removes them. A key is therefore held only
        // while its alert is being handled, not for the life of the application.
        MemoryIdempotentRepository idempotentRepository = new MemoryIdempotentRepository();
        // Entry point: three concurrent consumers read a cluster-wide queue, and transferExchange
        // carries the headers along with the body. The consumer is copied into a header before the
        // bean call, because lookupAlertsForConsumer replaces the body with the list of found
        // alerts and later steps still need the consumer.
        from("hazelcast-seda:monitoring/alert/lookupAndProcessAlertsForConsumer?concurrentConsumers=3&transferExchange=true").routeId("monitoring/alert/findAndProcessAlertsForConsumerRoute")
                .log(LoggingLevel.INFO, log, "Starting lookup and processing of alerts for consumer '${body.consumer.name}'. Agent: ${body.consumer.agent.systemId}. Organization: ${body.consumer.agent.organizationId}")
                .setHeader("consumer", simple("${body.consumer}"))
                .bean("alertProcessingService", "lookupAlertsForConsumer")
                .log(LoggingLevel.INFO, log, "${body.size()} alerts were found for consumer '${header.consumer.name}'. Agent: ${header.consumer.agent.systemId}. Organization: ${header.consumer.agent.organizationId}")
                .to("direct:prepareAndSendHandleAlertRequests");

        // Runs synchronously in the caller's thread, then hands the built request list to an
        // in-memory SEDA queue, so the Hazelcast consumer is released before any alert is handled.
        from("direct:prepareAndSendHandleAlertRequests").routeId("monitoring/alert/prepareAndSendHandleAlertRequestsRoute")
                .bean("alertProcessingService", "prepareHandleAlertRequests(${body}, ${header.consumer})")
                .to("seda:splitAndHandleAlertRequests");

        // Each handle request in the list is processed in parallel on the alertsPool executor. The
        // idempotency key joins the consumer id and the received alert id, for example consumer 7
        // and alert 42 give "7-42". After the split finishes, the exchange carries the original
        // list again, and that list is what the two follow-up routes receive.
        from("seda:splitAndHandleAlertRequests").routeId("monitoring/alert/splitAndHandleAlertRequests")
                .split(body())
                .executorService("alertsPool")
                .setHeader("uniqueAlertId", simple("${header.consumer.id}-${body.receivedAlert.id}"))
                .idempotentConsumer(simple("${header.uniqueAlertId}"),
                        idempotentRepository)
                .delay(50)
                .end()
                .to("direct:monitoring/alert/handleAlert")
                .end()
                .end()
                .to("direct:monitoring/alert/determineNotificationStatus")
                .to("direct:monitoring/alert/processAlertsWithRetryStatus");

        // Selects the enricher bean by received alert type. A type matching none of the five
        // branches skips enrichment but is still passed to alertHandler. For CPI MPL alerts, the
        // existence check runs before enrichment and raises AlertAlreadyExistsException for an
        // alert already stored. Every exception is caught and logged rather than rethrown, so one
        // failing alert does not stop the rest of the split. The finally block frees the
        // idempotency key whatever the outcome.
        from("direct:monitoring/alert/handleAlert").routeId("monitoring/alert/handleAlertRoute")
                .doTry()

                .log(LoggingLevel.DEBUG, log, "Starting processing alert. Agent: ${body.consumer.agent.systemId}, consumer: ${body.consumer.name}")
                .log(LoggingLevel.TRACE, log, "Handle alert request: ${body.receivedAlert}, agent: ${body.consumer.agent}, Consumer: ${body.consumer}, Rules: ${body.rules}")
                .choice()
                .when(simple("${body.receivedAlert.type} == 'PRO_ALERT'"))
                    .bean("proReceivedAlertEnricher", "enrich")
                .endChoice()
                .when(simple("${body.receivedAlert.type} == 'CPI_MPL_ALERT'"))
                    .bean("alertProcessingService", "checkIfAlertAlreadyExists")
                    .bean("cpiMplReceivedAlertEnricher", "enrich")
                .endChoice()
                .when(simple("${body.receivedAlert.type} == 'CPI_RUNTIME_ARTIFACT_ALERT'"))
                    .bean("cpiRuntimeArtifactReceivedAlertEnricher", "enrich")
                .endChoice()
                .when(simple("${body.receivedAlert.type} == 'CPI_METRIC_ALERT'"))
                    .bean("cpiMetricAlertEnricher", "enrich")
                .endChoice()
                .when(simple("${body.receivedAlert.type} == 'API_MGMT_ALERT'"))
                .bean("apiManagementReceivedAlertEnricher", "enrich")
                .endChoice()
                .end()
                .bean("alertHandler", "handle")
                .endDoTry()
                .doCatch(RuleNotFoundException.class)
                    .log(LoggingLevel.DEBUG, log, "Rule wasn't found for alert ${header.uniqueAlertId}, alert will be skipped. Agent system id: ${body.consumer.agent.systemId}, consumer: ${body.consumer.name}.")
                    .log(LoggingLevel.TRACE, log, "Additional info for RuleNotFoundException: Agent: ${body.consumer.agent}, Consumer: ${body.consumer}, Rules: ${body.rules}. Cause: ${exception.message}.")
                .doCatch(AlertAlreadyExistsException.class)
                    .log(LoggingLevel.DEBUG, log, "Skipping CPI MPL ALERT alert ${header.uniqueAlertId} because it's already registered in DB")
                .doCatch(Throwable.class)
                    .log(LoggingLevel.ERROR, log, "Processing of alert failed. Agent: ${body.consumer.agent}, Consumer: ${body.consumer}, Rules: ${body.rules}. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
                .doFinally()
                    .log(LoggingLevel.TRACE, log,"Removing alert id ${header[uniqueAlertId]} from idempotent repository.")
                    .process(exchange -> idempotentRepository.remove((String) exchange.getIn().getHeader("uniqueAlertId")))
                .end();

        // The service turns the handled requests into a collection, and each element is split out.
        // Only elements whose notificationsStatus is NOTIFICATIONS_WILL_BE_SENT move on; the
        // others are dropped silently. Any failure, including one inside the split, is only
        // logged.
        from("direct:monitoring/alert/determineNotificationStatus").routeId("monitoring/alert/determineNotificationStatusRoute")
                .log(LoggingLevel.DEBUG, log, "Starting notification status determination for handled alerts")
                .doTry()
                .bean("notificationStatusProcessingService", "determineNotificationStatus")
                .split(body())
                .choice()
                .when(simple("${body.notificationsStatus} == 'NOTIFICATIONS_WILL_BE_SENT'"))
                .to("direct:monitoring/alert/processExternalIntegrationIfItsNotAlertWithRetryStatusThatShouldBeHandledLater")
                .endChoice()
                .end()
                .end()
                .endDoTry()
                .doCatch(Throwable.class)
                .log(LoggingLevel.ERROR, log, "Determination of notification status for handled alerts failed. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
                .end();

        // The service result is stored in a header and only an exact false sends the alert to the
        // integrations queue now. Any other value leaves it to be picked up later by the
        // RETRY-status route.
        from("direct:monitoring/alert/processExternalIntegrationIfItsNotAlertWithRetryStatusThatShouldBeHandledLater")
                .routeId("monitoring/alert/processExternalIntegrationIfItsNotAlertWithRetryStatusThatShouldBeHandledLater")
                .log(LoggingLevel.DEBUG, log, "Check if external integrations for alert ${body} should be done now or later")
                .setHeader("alertWithRetryStatusShouldBeHandledLater")
                .method("alertsWithRetryStatusProcessingService", "isAlertWithRetryStatusShouldBeHandledLater")
                .choice()
                .when(simple("${header.alertWithRetryStatusShouldBeHandledLater} == false"))
                .to("seda:monitoring/alert/processExternalIntegrations")
                .endChoice()
                .otherwise()
                .log(LoggingLevel.DEBUG, log, "External integrations for alert ${body.id} will be done later because it has a RETRY status")
                .endChoice()
                .end();

        // Consumer count comes from the constructor limit, so at most that many integrations run
        // at once. Both this route and the RETRY route enqueue here, and failures are logged
        // without a stack trace.
        fromF("seda:monitoring/alert/processExternalIntegrations?concurrentConsumers=%d", externalIntegrationProcessorsLimit)
                .routeId("monitoring/alert/processExternalIntegrationsRoute")
                .log(LoggingLevel.DEBUG, log, "Starting post processing of alert: ${body}")
                .doTry()
                .bean("externalIntegrationProcessor", "processExternalIntegrations")
                .endDoTry()
                .doCatch(Throwable.class)
                    .log(LoggingLevel.ERROR, log, "Post processing of alert: ${body.alert} failed.")
                .end();

        // Waiting alerts are grouped by message id, and the groups are processed in parallel on
        // alertsWithRetryStatusPool. Each group is narrowed to the alerts whose integrations are
        // now due, and each of those is queued individually for external integration.
        from("direct:monitoring/alert/processAlertsWithRetryStatus").routeId("monitoring/alert/processAlertsWithRetryStatusRoute")
                .log(LoggingLevel.DEBUG, log, "Start processing alerts with a RETRY status")
                .doTry()
                .bean("alertsWithRetryStatusProcessingService", "groupWaitingAlertsWithSameMessageId")
                .split(body())
                .executorService("alertsWithRetryStatusPool")
                .bean("alertsWithRetryStatusProcessingService", "collectAlertsWithRetryStatusForWhichExternalIntegrationShouldBeDone")
                .split(body())
                .log(LoggingLevel.DEBUG, log, "Process external integrations for alert which had a RETRY status: ${body}")
                .to("seda:monitoring/alert/processExternalIntegrations")
                .end()
                .end()
                .endDoTry()
                .doCatch(Throwable.class)
                .log(LoggingLevel.ERROR, log, "Processing alerts with a RETRY status failed. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
                .end();
    }
}
