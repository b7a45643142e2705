/*
 * JSON request body for fetching messages by receiver header, date range and result limit.
 */
package com.garravan.irt.service.rfc.dto;

import com.garravan.integration.directory.dto.MessageHeaderID;

public record GetMessagesFromDualStackRequest(
    MessageHeaderID receiverDeterminationHeader,
    String fromDate,
    String toDate,
    int maxMessageCountInResult
) {
}
