/*
 * Helpers for bearer tokens: isJwtToken tells a signed JWT from an opaque token by its shape and
 * its decoded header, generateOpaqueToken makes the random opaque kind, and hashToken derives the
 * SHA-256 hex key under which a token can be stored. The class keeps no state beyond one shared
 * SecureRandom and cannot be instantiated.
 */
package com.garravan.irt.shared.auth.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Pattern;

public final class TokenUtils {

    // header.payload.signature, each part base64url without padding; the signature may be empty
    private static final Pattern JWT_PATTERN = Pattern.compile("^[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]*$");
    /**
     * 32 bytes encode to 43 base64url characters without padding.
     */
    private static final int OPAQUE_TOKEN_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private TokenUtils() {
    }

    /**
     * True for a compact JWS: three dot-separated base64url parts whose first part decodes to a
     * JSON header. Opaque tokens made by generateOpaqueToken never contain a dot.
     */
    public static boolean isJwtToken(String token) {
        if (token == null) {
            return false;
        }
        // Surrounding whitespace is dropped before the pattern check, so a padded value can still
        // count as a JWT.
        String trimmed = token.trim();
        if (!JWT_PATTERN.matcher(trimmed).matches()) {
            return false;
        }
        try {
            // Only the first part is decoded. A part whose length leaves remainder 1 after
            // division by 4, such as "a" in "a.b.c", makes the decoder throw, and that ends in
            // false below.
            String header = new String(Base64.getUrlDecoder().decode(trimmed.substring(0, trimmed.indexOf('.'))), StandardCharsets.UTF_8).trim();
            return header.startsWith("{") && header.contains("\"alg\"");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A random 256-bit value, base64url without padding.
     */
    public static String generateOpaqueToken() {
        byte[] bytes = new byte[OPAQUE_TOKEN_BYTES];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * SHA-256 of the token as hex, so stored sessions are not keyed by the bearer value itself.
     */
    public static String hashToken(String token) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A null token throws NullPointerException here. The result is always 64 lowercase hex
            // characters.
            return HexFormat.of().formatHex(digest.digest(token.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
