/*
 * Contract for incoming messages: the type picks how a message is stored, while the stage and
 * inbound message id are copied onto the test run results built from it.
 */
package com.garravan.irt.common.integration.dto;

import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

/**
 * A message received from a system under test, to be stored as a recorded message or as a test
 * run result, depending on its type.
 */
public interface ReceivedMessage {

    Type getType();

    MessageProcessingStage getStage();

    /**
     * The sent message a testing result answers; null for recorded messages.
     */
    String getInboundMessageId();

    enum Type {
        RECORDED_MESSAGE,
        TESTING_RESULT,
        BASELINE_TESTCASE_TESTING_RESULT
    }
}
