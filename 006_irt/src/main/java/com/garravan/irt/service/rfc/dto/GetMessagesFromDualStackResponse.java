/*
 * Parsed reply: fetched ABAP message entries plus a right bound for the date filter.
 */
package com.garravan.irt.service.rfc.dto;

import com.garravan.irt.pro.integration.jco.dto.AbapMessageEntry;

import java.util.List;

public record GetMessagesFromDualStackResponse(
    List<AbapMessageEntry> fetchedMessageEntries,
    String dateFilterRightBound
) {
}
