/*
 * Pairs a root message id and a polling request with an optional root record. There are no
 * setters, so the values are fixed once the object is constructed.
 */
package com.garravan.irt.testing.polling.pi.dto;

import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequest;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class MessageGroupPollingResult implements Serializable {

    private String rootMessageId;
    private AdapterFrameworkIrtData rootMessage;
    private MessageEntryPollingRequest messageEntryPollingRequest;

    /**
     * Leaves the root message null; use the three-argument constructor when the root record is
     * already known.
     */
    public MessageGroupPollingResult(String rootMessageId, MessageEntryPollingRequest messageEntryPollingRequest) {
        this.rootMessageId = rootMessageId;
        this.messageEntryPollingRequest = messageEntryPollingRequest;
    }
}
