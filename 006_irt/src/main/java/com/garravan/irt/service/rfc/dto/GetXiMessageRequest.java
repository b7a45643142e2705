/*
 * JSON request body identifying one XI message by guid, pid and version.
 */
package com.garravan.irt.service.rfc.dto;

public record GetXiMessageRequest(
    String msgGuid,
    String pid,
    int version
) {
}
