/*
 * Four receiver call styles; since the XSLT result names one of them, the constant names are part
 * of that text contract.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.dto;

/**
 * How an iFlow calls a receiver; the XSLT result names one of these constants.
 */
public enum ExternalCallType {
    REQUEST_REPLY,
    SEND,
    POLL_ENRICH,
    CONTENT_ENRICHER
}
