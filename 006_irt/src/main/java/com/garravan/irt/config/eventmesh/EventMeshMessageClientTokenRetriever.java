/*
 * Keeps one OAuth bearer token per client and renews it on demand. getToken is the only entry
 * point: it lets one caller in at a time and calls requestToken when nothing is cached or the
 * cached token lapses within the margin. requestToken posts a client credentials form with Basic
 * credentials to the token URL and turns the JSON reply into a Token. Every failure surfaces as
 * ApplicationException, and because the assignment is skipped, a failed renewal leaves the
 * previous token cached.
 */
package com.garravan.irt.config.eventmesh;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.exception.ApplicationException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Fetches OAuth access tokens for an Event Mesh message client with the client credentials grant
 * and reuses a token until shortly before it expires.
 */
@Slf4j
@RequiredArgsConstructor
public class EventMeshMessageClientTokenRetriever {

    /**
     * A token is renewed once it expires within this margin, so a token handed out has more than
     * 60 seconds left.
     */
    private static final Duration EXPIRY_MARGIN = Duration.ofSeconds(60);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final String clientId;
    private final String clientSecret;
    private final String tokenUrl;

    /**
     * Written only inside the synchronized getToken; null until the first request.
     */
    private Token token;

    public synchronized Token getToken() {
        // Example: a token received at 10:00:00 with expires_in 3600 expires at 11:00:00 and is
        // reused until 10:59:00, when the margin reaches it and a new one is fetched.
        if (token == null || token.isExpiredAt(Instant.now().plus(EXPIRY_MARGIN))) {
            token = requestToken();
        }
        return token;
    }

    private Token requestToken() {
        // Client id and secret are joined with ':' and Base64-encoded for the Basic Authorization
        // header.
        String credentials = Base64.getEncoder().encodeToString(
            (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)
        );
        HttpRequest request = HttpRequest.newBuilder(URI.create(tokenUrl))
            .timeout(Duration.ofSeconds(30))
            .header("Authorization", "Basic " + credentials)
            .header("Content-Type", "application/x-www-form-urlencoded")
            .header("Accept", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(
                "grant_type=client_credentials&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
            ))
            .build();
        try {
            // A new HttpClient is created for each token request.
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division accepts every 2xx status, e.g. 204 / 100 == 2; any other status
            // fails with the response body in the message.
            if (response.statusCode() / 100 != 2) {
                throw new ApplicationException(String.format(
                    "Can't get Event Mesh access token from %s: HTTP %d %s", tokenUrl, response.statusCode(), response.body()
                ));
            }
            JsonNode body = OBJECT_MAPPER.readTree(response.body());
            JsonNode accessToken = body.get("access_token");
            // asText of an object or array node is empty, so a non-scalar access_token is rejected
            // as well.
            if (accessToken == null || accessToken.asText().isEmpty()) {
                throw new ApplicationException(String.format("Token response of %s has no access_token", tokenUrl));
            }
            // A missing, non-numeric or non-positive expires_in becomes 0, which leaves expiresAt
            // null.
            long expiresIn = body.path("expires_in").asLong(0);
            // The lifetime counts from when the response is read, not from when the server issued
            // the token.
            Instant expiresAt = expiresIn > 0 ? Instant.now().plusSeconds(expiresIn) : null;
            log.debug("Event Mesh access token received for client {}, expires at {}", clientId, expiresAt);
            return new Token(accessToken.asText(), expiresAt);
        } catch (IOException ex) {
            throw new ApplicationException(String.format("Can't get Event Mesh access token from %s", tokenUrl), ex);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag before wrapping, so code further up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ApplicationException(String.format("Interrupted while getting Event Mesh access token from %s", tokenUrl), ex);
        }
    }

    /**
     * A bearer token; expiresAt is null when the server gave no lifetime, and such a token is
     * fetched anew every time.
     */
    @Getter
    @RequiredArgsConstructor
    public static class Token {

        private final String value;
        private final Instant expiresAt;

        public boolean isExpiredAt(Instant instant) {
            // A token counts as expired at exactly expiresAt too, because isAfter is strict.
            return expiresAt == null || !expiresAt.isAfter(instant);
        }
    }
}
