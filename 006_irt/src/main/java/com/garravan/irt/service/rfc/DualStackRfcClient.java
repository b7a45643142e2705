/*
 * Contract for operations on the ABAP stack of a dual-stack system. Every call takes a
 * DualStackRfcContext that says which system to reach.
 */
package com.garravan.irt.service.rfc;

import com.garravan.commons.xi.XiMessage;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.service.rfc.dto.DualStackRfcContext;
import com.garravan.irt.service.rfc.dto.GetMessagesFromDualStackResponse;

/**
 * Operations on the ABAP stack of a dual-stack PI system, run through an RFC proxy.
 */
public interface DualStackRfcClient {

    void testDualStackPing(DualStackRfcContext dualStackRfcContext);

    void testDualStackPolling(DualStackRfcContext dualStackRfcContext);

    /**
     * The date bounds are plain strings, whose format is set by the implementation. The last
     * argument bounds how many messages the response may hold.
     */
    GetMessagesFromDualStackResponse requestMessagesFromDualStack(
        DualStackRfcContext dualStackRfcContext,
        MessageHeaderID receiverDeterminationHeader,
        String fromDate,
        String toDate,
        int maxMessageCountInResult
    );

    GetMessagesFromDualStackResponse requestMessagesFromDualStackByReferenceMessageId(
        DualStackRfcContext dualStackRfcContext,
        String referenceMessageId
    );

    /**
     * A single message is addressed by its guid together with pid and version.
     */
    XiMessage getXiMessage(DualStackRfcContext dualStackRfcContext, String msgGuid, String pid, int version);
}
