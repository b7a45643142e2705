/*
 * Gives a common view of both group types in this package: the root record, one flattened list of
 * polling results, and a way to set the inbound result.
 */
package com.garravan.irt.testing.polling.pi.dto;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;

import java.io.Serializable;
import java.util.List;

public interface PiMessageGroup extends Serializable {

    AdapterFrameworkIrtData getRootAfd();

    List<MessagePollingResult> getMessagePollingResults();

    void setInboundMessagePollingResult(MessagePollingResult inboundMessagePollingResult);
}
