/*
 * Models a message received during a test run. It inherits every Message column and the Message
 * additionalData parsing, title and trace-property handling. To these it adds the run, inbound,
 * expected and outbound-group references, remote ids, statuses and receipt time.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A message received during a test run, matched against the expected (recorded) message. It has
 * the message's columns and additionalData plus the run's own ones.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TestRunResult extends Message {

    private String testRunId;
    private String inboundMessageId;
    private String expectedMessageId;
    private String outboundGroupId;
    private String receiverHash;
    private String externalMessageId;
    private String remotePayloadId;
    private RunStatus runStatus;
    private ResultStatus resultStatus;
    /**
     * The time the message was received, alongside the inherited creationDate and
     * remoteProcessingDate.
     */
    private Date receivingDate;
    // milliseconds between sending the inbound message and receiving this one
    private int duration;
}
