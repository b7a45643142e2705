/*
 * Turns recorded header pairs into a Spring HttpHeaders for resending. A header is dropped when
 * its lower-cased name is on the exclusion list or starts with an excluded prefix, so the checks
 * ignore case.
 */
package com.garravan.irt.common.utils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class HttpHeadersFilterUtils {

    /**
     * Headers that belong to the original connection or credentials and must not be replayed.
     */
    private static final Set<String> EXCLUDED_HEADERS = Set.of(
        "host", "connection", "keep-alive", "proxy-connection", "proxy-authenticate", "proxy-authorization",
        "te", "trailer", "transfer-encoding", "upgrade", "content-length", "expect",
        "authorization", "cookie", "set-cookie", "x-csrf-token", "accept-encoding"
    );

    /**
     * Prefixes of headers the runtime adds itself (Camel, SAP Cloud Integration, forwarding
     * proxies).
     */
    private static final Set<String> EXCLUDED_HEADER_PREFIXES = Set.of(
        "camel", "sap_", "sap-", "x-forwarded-", "x-vcap-", "x-b3-", "x-request-id", "x-correlationid"
    );

    /**
     * Recorded message headers that may be sent again with a test message: everything except
     * connection, credential and runtime headers and headers without a name or value.
     */
    public static HttpHeaders filterHeaders(Map<String, String> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Null input gives an empty header set rather than null.
        if (headers == null) {
            return httpHeaders;
        }
        headers.forEach((name, value) -> {
            // Blank names and null values are dropped; an empty but non-null value is kept.
            if (StringUtils.isNotBlank(name) && value != null && isAllowed(name)) {
                // set replaces an earlier value, and HttpHeaders treats names case-insensitively,
                // so for "Accept" and "accept" the pair visited last wins.
                httpHeaders.set(name, value);
            }
        });
        return httpHeaders;
    }

    private static boolean isAllowed(String headerName) {
        // Locale.ROOT keeps the lower-casing independent of the default locale.
        String lowerCaseName = headerName.toLowerCase(Locale.ROOT);
        if (EXCLUDED_HEADERS.contains(lowerCaseName)) {
            return false;
        }
        // Prefix test on the lower-cased name: "CamelHttpUri" starts with "camel" and is dropped,
        // and "x-request-id" also drops longer names that begin with it.
        return EXCLUDED_HEADER_PREFIXES.stream().noneMatch(lowerCaseName::startsWith);
    }
}
