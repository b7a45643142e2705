/*
 * Holds raw bytes through Lombok accessors and constructors; length and toString also accept a
 * null array.
 */
package com.garravan.irt.common.util;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Serializable holder of raw bytes; equality compares the contents.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class ByteArray implements Serializable {

    private byte[] bytes;

    public int length() {
        // A null array counts as zero bytes.
        return bytes == null ? 0 : bytes.length;
    }

    @Override
    public String toString() {
        // Prints only the size, e.g. "ByteArray(3 bytes)", never the contents.
        return String.format("ByteArray(%d bytes)", length());
    }
}
