/*
 * Configures Camel's Quartz component and registers eleven named thread pool profiles that routes
 * can refer to by id. The quartz bean takes the place of the default component instance. The
 * autowired method runs once while Spring initialises this configuration; it reads some pool sizes
 * from properties with fallbacks and hard-codes the rest. Every profile sets core and maximum size
 * to the same value, so each pool keeps a fixed thread count and further tasks wait in its queue.
 */
package com.garravan.irt.config;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.ThreadPoolProfileBuilder;
import org.apache.camel.component.quartz.QuartzComponent;
import org.apache.camel.spi.ThreadPoolProfile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CamelConfig {

    /**
     * Named quartz so that Camel takes this instance from the registry for quartz endpoints
     * instead of creating its own component.
     */
    @Bean(name = "quartz")
    public QuartzComponent quartzComponent() { //NOSONAR
        QuartzComponent quartzComponent = new QuartzComponent();
        // Stops the underlying Quartz scheduler from being exported over JMX.
        quartzComponent.setEnableJmx(false);

        return quartzComponent;
    }

    /**
     * Spring calls this method once after construction. Each placeholder comes from the
     * environment, or from the default after the colon when the property is unset; for example,
     * six concurrent object types.
     */
    @Autowired
    public void configureCustomThreadPoolProfiles(@Value("${ctt.synchronization.max-concurrent-object-types:6}") int cttSynchronizationObjectTypesPoolSize,  //NOSONAR
                                                  @Value("${ctt.synchronization.object-types-queue-size:50}") int cttSynchronizationObjectTypesQueueSize,
                                                  @Value("${ctt.synchronization.max-concurrent-object-synchronizations:10}") int cttSynchronizationObjectsPoolSize,
                                                  @Value("${ctt.synchronization.objects-queue-size:50000}") int cttSynchronizationObjectsQueueSize,
                                                  @Value("${irt.testing.pro.polling.max-concurrent-messages-polling:5}") int piMessagesPollingPoolSize,
                                                  @Value("${irt.ctt.distribution-config-update-consumers-limit:1}") int updateCpiIFlowDistributionConfigurationPoolSize,
                                                  @Value("${irt.ctt.cpi-artifact-restore-consumers-limit:1}") int restoreCpiIFlowPoolSize,
                                                  @Value("${irt.testing.cpi.cpi-trace-payloads-downloading-pool-size:8}") int cpiTracePayloadsDownloadingPoolSize,
                                                  @Value("${irt.monitoring.alert-handler-concurrent-consumers-limit:10}") int alertHandlerRouteConcurrentConsumersLimit,
                                                  @Value("${irt.monitoring.alerts-with-retry-status-limit:5}") int alertsWithRetryStatusLimit,
                                                  CamelContext camelContext) {
        // A single thread with a queue of 50, so tasks sent to this profile run strictly one after
        // another, with at most 51 held at once.
        ThreadPoolProfile cttSyncPool = new ThreadPoolProfileBuilder("cttSyncPool")
            .maxPoolSize(1)
            .poolSize(1)
            .maxQueueSize(50)
            .build();


        ThreadPoolProfile cttSyncObjectTypesPool = new ThreadPoolProfileBuilder("cttSyncObjectTypesPool")
            .maxPoolSize(cttSynchronizationObjectTypesPoolSize)
            .poolSize(cttSynchronizationObjectTypesPoolSize)
            .maxQueueSize(cttSynchronizationObjectTypesQueueSize)
            .build();

        // With the defaults this gives 10 threads and a queue of 50,000, so up to 50,010 object
        // synchronizations can be accepted before the queue is full.
        ThreadPoolProfile cttSyncObjectsPool = new ThreadPoolProfileBuilder("cttSyncObjectsPool")
            .maxPoolSize(cttSynchronizationObjectsPoolSize)
            .poolSize(cttSynchronizationObjectsPoolSize)
            .maxQueueSize(cttSynchronizationObjectsQueueSize)
            .build();

        // Fixed at 5 threads and a 50,000-task queue, whatever the properties say.
        ThreadPoolProfile pollingRequestsPool = new ThreadPoolProfileBuilder("pollingRequestsPool")
            .maxPoolSize(5)
            .poolSize(5)
            .maxQueueSize(50000)
            .build();

        // A queue bound of Integer.MAX_VALUE is effectively unbounded. Only the thread count, five
        // by default, limits polling, and a backlog grows in memory instead of being refused.
        ThreadPoolProfile piMessagesPollingPool = new ThreadPoolProfileBuilder("piMessagesPollingPool")
            .maxPoolSize(piMessagesPollingPoolSize)
            .poolSize(piMessagesPollingPoolSize)
            .maxQueueSize(Integer.MAX_VALUE)
            .build();

        ThreadPoolProfile integrationScenarioPreparationPool = new ThreadPoolProfileBuilder("integrationScenarioPreparationPool")
            .maxPoolSize(5)
            .poolSize(5)
            .maxQueueSize(50000)
            .build();

        ThreadPoolProfile cpiTracePayloadsDownloadingPool = new ThreadPoolProfileBuilder("cpiTracePayloadsDownloadingPool")
            .maxPoolSize(cpiTracePayloadsDownloadingPoolSize)
            .poolSize(cpiTracePayloadsDownloadingPoolSize)
            .maxQueueSize(Integer.MAX_VALUE)
            .build();

        // Both CPI artifact pools default to one thread, which serialises distribution updates and
        // restores; their queues hold 5,000 and 50,000 tasks respectively.
        ThreadPoolProfile updateCpiIFlowDistributionConfigurationPool = new ThreadPoolProfileBuilder("updateCpiIFlowDistributionConfigurationPool")
            .maxPoolSize(updateCpiIFlowDistributionConfigurationPoolSize)
            .poolSize(updateCpiIFlowDistributionConfigurationPoolSize)
            .maxQueueSize(5_000)
            .build();

        ThreadPoolProfile restoreCpiArtifactPool = new ThreadPoolProfileBuilder("restoreCpiArtifactPool")
            .maxPoolSize(restoreCpiIFlowPoolSize)
            .poolSize(restoreCpiIFlowPoolSize)
            .maxQueueSize(50_000)
            .build();

        // The two alert pools read separate limits, 10 and 5 by default, and both queue without a
        // practical bound.
        ThreadPoolProfile alertsPool = new ThreadPoolProfileBuilder("alertsPool")
            .maxPoolSize(alertHandlerRouteConcurrentConsumersLimit)
            .poolSize(alertHandlerRouteConcurrentConsumersLimit)
            .maxQueueSize(Integer.MAX_VALUE)
            .build();

        ThreadPoolProfile alertsWithRetryStatusPool = new ThreadPoolProfileBuilder("alertsWithRetryStatusPool")
            .maxPoolSize(alertsWithRetryStatusLimit)
            .poolSize(alertsWithRetryStatusLimit)
            .maxQueueSize(Integer.MAX_VALUE)
            .build();


        // Routes can resolve these profiles by id only once they are registered with the context's
        // executor service manager; each id is distinct, so the order of these calls does not
        // matter.
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(cttSyncPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(cttSyncObjectTypesPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(cttSyncObjectsPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(pollingRequestsPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(piMessagesPollingPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(integrationScenarioPreparationPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(updateCpiIFlowDistributionConfigurationPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(restoreCpiArtifactPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(cpiTracePayloadsDownloadingPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(alertsPool);
        camelContext.getExecutorServiceManager().registerThreadPoolProfile(alertsWithRetryStatusPool);
    }
}
