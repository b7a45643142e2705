/*
 * Abstract immutable record of a message header id and error text; subclasses only supply
 * getType(), so handlers can branch on the error kind.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate.errorinfo;

import com.garravan.integration.directory.dto.MessageHeaderID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * An error reported by the directory web service for one integrated configuration.
 */
@Getter
@ToString
@AllArgsConstructor
public abstract class WsErrorInfo {

    private final MessageHeaderID icoMessageHeaderId;
    private final String errorMessage;

    public abstract WsErrorType getType();
}
