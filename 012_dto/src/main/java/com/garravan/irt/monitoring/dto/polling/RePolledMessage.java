/*
 * Immutable pairing of an existing MonitoredMessage with the adapter framework record polled for
 * it, used as an entry of ProPollingMessagesResult.
 */
package com.garravan.irt.monitoring.dto.polling;

import com.garravan.irt.common.model.monitoring.MonitoredMessage;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class RePolledMessage {

    private MonitoredMessage monitoredMessage;
    private AdapterFrameworkData adapterFrameworkData;

    @Override
    public String toString() {
        // Reads adapterFrameworkData's message ID value, so adapterFrameworkData and its message
        // ID must be non-null whenever this is called, including from logging.
        return "RePolledMessage{" +
            "monitoredMessage=" + monitoredMessage +
            ", adapterFrameworkData messageId=" + adapterFrameworkData.getMessageID().getValue() +
            '}';
    }
}
