/*
 * Contract for CPI channel adapters: send one message context and get back a String result.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;

public interface CpiMessageAdapter {

    String sendMessage(MessageSendingContext messageSendingContext);

}
