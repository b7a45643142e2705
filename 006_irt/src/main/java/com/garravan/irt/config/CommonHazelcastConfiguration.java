/*
 * Registers the Hazelcast-backed pieces that Camel routes share across cluster members: thirteen
 * idempotent repositories and two components. Each repository keeps its seen keys in a distributed
 * Hazelcast map named after its bean, so a key consumed on one node is recognised as a duplicate
 * on the others. The topic and SEDA components are bound to the application's Hazelcast instance
 * rather than to one of their own.
 */
package com.garravan.irt.config;

import com.hazelcast.core.HazelcastInstance;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.component.hazelcast.seda.HazelcastSedaComponent;
import org.apache.camel.component.hazelcast.topic.HazelcastTopicComponent;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class CommonHazelcastConfiguration {

    /**
     * The second argument is the Hazelcast map name. Because each repository gets its own name,
     * keys from different consumers stay apart, and a key seen by two different routes is not
     * treated as a duplicate between them.
     */
    @Bean("largeMessageDownloaderIdempotentRepository")
    public HazelcastIdempotentRepository largeMessageDownloaderIdempotentRepository(HazelcastInstance hazelcastInstance) {// NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "largeMessageDownloaderIdempotentRepository");
    }

    @Bean("testingResultCleanerIdempotentRepository")
    public HazelcastIdempotentRepository testingResultCleanerIdempotentIdempotentRepository(HazelcastInstance hazelcastInstance) { // NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "testingResultCleanerIdempotentRepository");
    }

    @Bean("alertsCleanerIdempotentRepository")
    public HazelcastIdempotentRepository alertsCleanerIdempotentRepository(HazelcastInstance hazelcastInstance) { // NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "alertsCleanerIdempotentRepository");
    }

    @Bean("recordingStarterIdempotentRepository")
    public HazelcastIdempotentRepository recordingStarterIdempotentIdempotentRepository(HazelcastInstance hazelcastInstance) { // NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "recordingStarterIdempotentRepository");
    }

    @Bean("testingResultNotifierIdempotentRepository")
    public HazelcastIdempotentRepository testingResultNotifierIdempotentIdempotentRepository(HazelcastInstance hazelcastInstance) { // NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "testingResultNotifierIdempotentRepository");
    }

    @Bean("templateRunnerIdempotentRepository")
    public HazelcastIdempotentRepository templateRunnerIdempotentIdempotentRepository(HazelcastInstance hazelcastInstance) {
        return new HazelcastIdempotentRepository(hazelcastInstance, "templateRunnerIdempotentRepository");
    }

    @Bean("supportToolAlertsHandlerIdempotentRepository")
    public HazelcastIdempotentRepository supportToolAlertsHandlerIdempotentRepository(HazelcastInstance hazelcastInstance) {
        return new HazelcastIdempotentRepository(hazelcastInstance, "supportToolAlertsHandlerIdempotentRepository");
    }

    @Bean("supportToolReprocessingIdempotentRepository")
    public HazelcastIdempotentRepository supportToolReprocessingIdempotentRepository(HazelcastInstance hazelcastInstance) {
        return new HazelcastIdempotentRepository(hazelcastInstance, "supportToolReprocessingIdempotentRepository");
    }

    @Bean("wsPollingIdempotentRepository")
    public HazelcastIdempotentRepository wsPollingIdempotentRepository(HazelcastInstance hazelcastInstance) {// NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "wsPollingIdempotentRepository");
    }

    @Bean("testCaseRunningIdempotentRepository")
    public HazelcastIdempotentRepository testCaseRunningIdempotentRepository(HazelcastInstance hazelcastInstance) {// NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "testCaseRunningIdempotentRepository");
    }

    @Bean("cttSynchronizationIdempotentRepository")
    public HazelcastIdempotentRepository cttSynchronizationIdempotentRepository(HazelcastInstance hazelcastInstance) {// NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "cttSynchronizationIdempotentRepository");
    }

    @Bean("auditCleanerIdempotentRepository")
    public HazelcastIdempotentRepository auditCleanerIdempotentRepository(HazelcastInstance hazelcastInstance) {// NOSONAR
        return new HazelcastIdempotentRepository(hazelcastInstance, "auditCleanerIdempotentRepository");
    }

    /**
     * The bean name matches the Camel component scheme, so hazelcast-topic endpoints use this
     * instance; the method name plays no part in that lookup.
     */
    @Bean("hazelcast-topic")
    public HazelcastTopicComponent hazelcastQueueComponent(HazelcastInstance hazelcastInstance) {
        HazelcastTopicComponent hazelcastTopicComponent = new HazelcastTopicComponent();
        // Binding the shared instance keeps topic messages on the same cluster as the
        // application's other Hazelcast data.
        hazelcastTopicComponent.setHazelcastInstance(hazelcastInstance);
        return hazelcastTopicComponent;
    }

    /**
     * Registered under the hazelcast-seda scheme, so queue-based endpoints pass exchanges through
     * a distributed Hazelcast queue that any member can consume.
     */
    @Bean("hazelcast-seda")
    public HazelcastSedaComponent hazelcastSedaComponent(HazelcastInstance hazelcastInstance) {
        HazelcastSedaComponent hazelcastSedaComponent = new HazelcastSedaComponent();
        hazelcastSedaComponent.setHazelcastInstance(hazelcastInstance);
        return hazelcastSedaComponent;
    }

    /**
     * Uses the same one-map-per-name scheme as the repositories above.
     */
    @Bean("eventMeshIdempotentRepository")
    public HazelcastIdempotentRepository eventMeshIdempotentRepository(HazelcastInstance hazelcastInstance) {
        return new HazelcastIdempotentRepository(hazelcastInstance, "eventMeshIdempotentRepository");
    }
}
