/*
 * Serializable record of one message sent in a test run, identified by run, group and inbound
 * message ids. Equality ignores the polling-disable flag, and the derived key pairs only the run
 * and group ids.
 */
package com.garravan.irt.common.model.testcaserunning;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class SendMessageData implements Serializable {

    private String testRunId;
    private String groupId;
    private String inboundMessageId;
    private String automaticMessagePollingRequestId = null;
    @EqualsAndHashCode.Exclude
    private boolean disableAutomaticPolling;

    /**
     * Marked ignored so Jackson neither writes the derived key nor the self reference when
     * serializing this object.
     */
    @JsonIgnore
    public SendMessageKey getSendMessageKey() {
        return SendMessageKey.buildKey(testRunId, groupId);
    }

    @JsonIgnore
    public SendMessageData getSelf() {
        return this;
    }
}
