/*
 * Contract for sending one inbound test message of a test run through a given agent and request
 * context.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;

public interface TestMessageSender {

    void sendMessage(Message inboundMessage, TestRun testRun, Agent agent, RequestContext requestContext, boolean batchMode);

}
