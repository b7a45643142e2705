/*
 * Records, in a Hazelcast map shared across the cluster, which root message entries have already
 * been handed out, so the polling services don't assign the same entry twice. Each put expires
 * after RETENTION_DAYS. getLeftBoundDate gives the matching cutoff, so searches don't reach
 * entries the map has already forgotten.
 */
package com.garravan.irt.testing.polling;

import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequest;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequestStatus;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

/**
 * The message entries polled so far, shared by all nodes (the Hazelcast map the polling services
 * write). An entry is remembered for RETENTION_DAYS, so searches never start earlier than that.
 */
@Slf4j
@Service
public class MessageEntriesCache {

    public static final String MESSAGE_ENTRY_POLLING_REQUESTS_MAP = "messageEntryPollingRequestsMap";
    /**
     * Serves both as the entries' time-to-live and as the offset of getLeftBoundDate, so changing
     * it moves both together.
     */
    public static final int RETENTION_DAYS = 7;

    private final HazelcastInstance hazelcastInstance;

    public MessageEntriesCache(HazelcastInstance hazelcastInstance) {
        this.hazelcastInstance = hazelcastInstance;
    }

    /**
     * The earliest date whose entries the cache still knows.
     */
    public static Date getLeftBoundDate() {
        // Called at noon on day 10, this returns noon on day 3.
        return DateUtils.addDays(new Date(), -RETENTION_DAYS);
    }

    /**
     * True when the root entry was given to a test run or recording request before; an entry
     * found unsuitable for one kind of owner only is still open.
     */
    public boolean checkIfRootAfdIdWasAlreadyProcessed(String rootAfdId) {
        // A root without an id can't be looked up, so it counts as not processed.
        if (rootAfdId == null) {
            return false;
        }
        MessageEntryPollingRequest messageEntryPollingRequest = getMap().get(rootAfdId);
        // Any stored status other than the two not-suitable ones counts as processed.
        return messageEntryPollingRequest != null
            && !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequest.getStatus())
            && !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS.equals(messageEntryPollingRequest.getStatus());
    }

    public void put(MessageEntryPollingRequest messageEntryPollingRequest) {
        // Keyed by message entry id, the same key that checkIfRootAfdIdWasAlreadyProcessed looks
        // up with a root id. A later put for the same id replaces the entry and restarts its
        // expiry.
        getMap().put(messageEntryPollingRequest.getMessageEntryId(), messageEntryPollingRequest, RETENTION_DAYS, TimeUnit.DAYS);
    }

    private IMap<String, MessageEntryPollingRequest> getMap() {
        // Fetched from the instance on each call rather than held in a field.
        return hazelcastInstance.getMap(MESSAGE_ENTRY_POLLING_REQUESTS_MAP);
    }
}
