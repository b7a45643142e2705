/*
 * Holds the outcome of resending a message, with the HTTP status and body that came back plus the
 * correlation and message processing log ids, as a plain Lombok bean.
 */
package com.garravan.irt.hcp.integration.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.http.HttpStatusCode;

/**
 * Answer of resending a CPI message. customErrorMessage is set when the message could not be
 * sent at all.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ResendCpiMessageResponse {

    private HttpStatusCode httpStatus;
    private String body;
    private String correlationId;
    private String messageProcessingLogId;
    private String customErrorMessage;
}
