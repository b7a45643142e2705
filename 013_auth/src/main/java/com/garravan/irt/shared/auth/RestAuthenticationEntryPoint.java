package com.garravan.irt.shared.auth;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * A strategy for the case when access to the restricted REST endpoint is required
 * but the user isn't logged in.
 * In other words that's a strategy that is used for REST requests only
 * when a user try to get access to a protected resource being not logged in.
 */
@Slf4j
public class RestAuthenticationEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) throws IOException {
        logAuthenticationRequiredInfoToLog(authException);
        response.getWriter().write(createResponseMessage(request));
        response.setHeader("Content-Type", "application/json");
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
    }

    private void logAuthenticationRequiredInfoToLog(AuthenticationException authException) {
        // The stack trace is logged only when trace is enabled, and always at info level.
        if (log.isTraceEnabled()) {
            log.info(" authentication exception happened, reason: " + authException.getMessage(), authException);
        } else {
            log.info(" authentication exception happened, reason: " + authException.getMessage());
        }
    }

    /**
     * The client gets a fixed login prompt in JSON and never the exception text.
     */
    private String createResponseMessage(HttpServletRequest request) throws JsonProcessingException {
        String errorMsg = "Please login in order to access this resource";
        // Another component sets this request attribute under exactly this key. A null value keeps
        // the default message, and a non-Boolean value would fail the cast.
        Boolean isCredentialsExpiredFlagPresent = (Boolean) request.getAttribute("Credentials has been expired");
        if (isCredentialsExpiredFlagPresent != null && isCredentialsExpiredFlagPresent) {
            errorMsg = "Your session has been expired";
            log.debug("Found credentials expired flag. Returning 'session expired' error message");
        }
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode responseMessage = objectMapper.createObjectNode();
        responseMessage.put("message", errorMsg);
        return objectMapper.writeValueAsString(responseMessage);
    }
}
