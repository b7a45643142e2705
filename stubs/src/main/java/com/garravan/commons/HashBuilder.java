// Stand-in for the utility library com.garravan.commons (not served): SHA-256 hash of appended parts.
package com.garravan.commons;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Feeds the appended values (UTF-8; null as "null") into SHA-256; build gives the lowercase hex
 * digest.
 */
public final class HashBuilder {

    private final MessageDigest digest;

    private HashBuilder() {
        try {
            this.digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException("SHA-256 is not available", ex);
        }
    }

    public static HashBuilder init() {
        return new HashBuilder();
    }

    public HashBuilder append(String value) {
        digest.update(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public String build() {
        return Hex.encodeHexString(digest.digest());
    }
}
