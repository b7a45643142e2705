/*
 * Sends authenticated GET requests to one PI/PO host and returns raw bodies. The constructor
 * builds the Basic header and the HttpClient once; get then joins base URL, path and encoded query
 * for each call, sends it with that header and maps the status to a body, null or an exception.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.exception.ApplicationException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP client for polling message payloads from one PI/PO system with basic authentication. One
 * instance serves all requests of a polling run, so connections are reused.
 */
public class PollingHttpClient {

    /**
     * Serves as both the connect timeout and the per-request timeout; an expired one reaches get
     * as an IOException, so it ends as ApplicationException.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(60);

    @Getter
    private final ConnectionProperties connectionProperties;
    private final HttpClient httpClient;
    private final String authorizationHeader;

    /**
     * The password of the connection properties is expected in plain text.
     */
    public PollingHttpClient(ConnectionProperties connectionProperties) {
        this.connectionProperties = connectionProperties;
        // NORMAL follows redirects except from HTTPS to HTTP, so get sees the final status.
        this.httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).followRedirects(HttpClient.Redirect.NORMAL).build();
        String credentials = connectionProperties.getUsername() + ":" + StringUtils.defaultString(connectionProperties.getPassword());
        // Example: user u with password p gives "u:p", sent as "Basic dTpw"; a null password
        // becomes empty, giving "u:".
        this.authorizationHeader = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    public String getBaseUrl() {
        String port = StringUtils.isNotBlank(connectionProperties.getPort()) ? ":" + connectionProperties.getPort() : "";
        return String.format("%s://%s%s", connectionProperties.getProtocol(), connectionProperties.getHost(), port);
    }

    /**
     * GET of path (e.g. "/mdt/messagecontent") with the query parameters URL-encoded; returns the
     * body, or null for 404. Other statuses outside 2xx end in ApplicationException.
     */
    public byte[] get(String path, Map<String, String> queryParameters) {
        // Form encoding turns a space into + and & into %26; a null value gives "key="; parameter
        // order follows the map's iteration.
        String query = queryParameters == null || queryParameters.isEmpty() ? "" : "?" + queryParameters.entrySet().stream()
            .map(entry -> URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(StringUtils.defaultString(entry.getValue()), StandardCharsets.UTF_8))
            .collect(Collectors.joining("&"));
        URI uri = URI.create(getBaseUrl() + path + query);
        HttpRequest request = HttpRequest.newBuilder(uri)
            .timeout(TIMEOUT)
            .header("Authorization", authorizationHeader)
            .GET()
            .build();
        try {
            HttpResponse<byte[]> response = httpClient.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() == 404) {
                return null;
            }
            // Integer division keeps only 200 to 299; with 404 handled above, e.g. 401 or 500
            // throw.
            if (response.statusCode() / 100 != 2) {
                throw new ApplicationException(String.format("GET %s answered with status %d", uri, response.statusCode()));
            }
            return response.body();
        } catch (IOException ex) {
            throw new ApplicationException(String.format("GET %s failed: %s", uri, ex.getMessage()), ex);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag cleared by the catch, so callers up the stack still see
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new ApplicationException(String.format("GET %s was interrupted", uri), ex);
        }
    }
}
