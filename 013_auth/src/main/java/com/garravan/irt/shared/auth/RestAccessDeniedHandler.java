/*
 * Answers authenticated requests that lack permission with HTTP 403 and a fixed JSON body of the
 * form {"message": "Access Denied: ..."}. It logs the denial reason, including the stack trace
 * only when debug logging is enabled.
 */
package com.garravan.irt.shared.auth;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

/**
 * The strategy for the case when a user makes an attempt to access the restricted REST resource
 * but he has insufficient permissions to access it.
 */
@Slf4j
public class RestAccessDeniedHandler implements AccessDeniedHandler {

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException) throws IOException {
        logAccessDeniedReason(accessDeniedException);
        // Status and header are set before the body is written, because headers changed after the
        // response is committed are ignored.
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        response.setHeader("Content-Type", "application/json");
        response.getWriter().println(createResponseMessage());
    }

    private void logAccessDeniedReason(AccessDeniedException accessDeniedException) {
        // The exception is passed as the last argument only in this branch, so the full stack
        // trace is logged only at debug level.
        if (log.isDebugEnabled()) {
            log.info("access denied, reason:" + accessDeniedException.getMessage(), accessDeniedException);
        } else {
            log.info("access denied, reason:" + accessDeniedException.getMessage());
        }
    }

    private String createResponseMessage() throws JsonProcessingException {
        // A fresh ObjectMapper is created on each call. Building the body as a JSON node lets
        // Jackson handle escaping of the message.
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode responseMessage = objectMapper.createObjectNode();
        responseMessage.put("message", "Access Denied: Insufficient permissions in order to access this resource");
        return objectMapper.writeValueAsString(responseMessage);
    }
}
