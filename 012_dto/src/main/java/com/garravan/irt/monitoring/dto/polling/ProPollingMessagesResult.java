/*
 * Holds the result of a polling pass fed by adapter framework data. It keeps two separate lists
 * beside the base fields: plain AdapterFrameworkData records, and RePolledMessage pairs that tie
 * fetched data to a MonitoredMessage. The constructor passes the shared fields to the superclass.
 */
package com.garravan.irt.monitoring.dto.polling;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.monitoring.IntegrationObjectMonitor;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import java.util.Date;
import java.util.List;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class ProPollingMessagesResult extends PollingMessagesResult {

    private List<AdapterFrameworkData> newAdapterFrameworkDataList;
    /**
     * Each entry pairs a MonitoredMessage with the AdapterFrameworkData fetched for it, kept apart
     * from the plain record list above.
     */
    private List<RePolledMessage> rePolledMessages;

    public ProPollingMessagesResult(IntegrationObjectMonitor integrationObjectMonitor,
                                    Agent agent,
                                    Date newLastPollingDate,
                                    List<AdapterFrameworkData> newAdapterFrameworkDataList,
                                    List<RePolledMessage> rePolledMessages) {
        super(integrationObjectMonitor, agent, newLastPollingDate);
        this.newAdapterFrameworkDataList = newAdapterFrameworkDataList;
        this.rePolledMessages = rePolledMessages;
    }

    @Override
    public String toString() {
        // Reports sizes rather than contents, so large polls log briefly. A null list prints as 0;
        // for example, a null record list with three re-polled entries shows sizes 0 and 3.
        return "PollAdapterFrameworkDataListResult{" +
            "integrationObjectMonitor: " + integrationObjectMonitor +
            ", newLastPollingDate: " + newLastPollingDate +
            ", newAdapterFrameworkDataList size: " + CollectionUtils.size(newAdapterFrameworkDataList) +
            ", rePolledMessages size: " + CollectionUtils.size(rePolledMessages) +
            '}';
    }

}
