/*
 * Request body holding one reference message id, sent as JSON.
 */
package com.garravan.irt.service.rfc.dto;

public record GetMessagesFromDualStackByReferenceMessageIdRequest(String referenceMessageId) {
}
