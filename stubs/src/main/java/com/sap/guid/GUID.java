// Stand-in for the SAP PI libraries (com.sap.guid, not served): a 16-byte id written as 32 hex digits.
package com.sap.guid;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Parsing drops dashes only from 36-character input and then demands exactly 32 hex digits;
 * equality and hash go by byte content, and printing gives lowercase hex.
 */
public final class GUID implements Serializable {

    private final byte[] bytes;

    private GUID(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Accepts 32 hex digits, or the 36-character form with dashes.
     */
    public static GUID parseGUID(String value) throws GUIDFormatException {
        if (value == null) {
            throw new GUIDFormatException("GUID is null");
        }
        String hex = value.length() == 36 ? value.replace("-", "") : value;
        if (hex.length() != 32) {
            throw new GUIDFormatException("Invalid GUID: " + value);
        }
        try {
            return new GUID(Hex.decodeHex(hex));
        } catch (DecoderException ex) {
            throw new GUIDFormatException("Invalid GUID: " + value);
        }
    }

    public String toHexString() {
        return Hex.encodeHexString(bytes).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GUID && Arrays.equals(bytes, ((GUID) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
