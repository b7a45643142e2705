/*
 * Holds the headers and bodies of a recorded request and response pair, with Lombok accessors and
 * a hand-written toString.
 */
package com.garravan.irt.common.dto.apiproxytesting;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ApiProxyRecordMessageRequest {
    private Map<String, String> requestHeaders;
    private String requestBody;
    private Map<String, String> responseHeaders;
    private String responseBody;

    /**
     * Prints only header names through keySet, so header values never appear in the output; a null
     * map prints as null. Both bodies are printed in full.
     */
    @Override
    public String toString() {
        return "ApiProxyRecordMessageRequest{" +
            "requestHeaders names=" + (requestHeaders != null ? requestHeaders.keySet() : null) +
            ", requestBody='" + requestBody + '\'' +
            ", responseHeaders names=" + (responseHeaders != null ? responseHeaders.keySet() : null) +
            ", responseBody='" + responseBody + '\'' +
            '}';
    }
}
