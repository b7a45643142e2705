/*
 * Wraps a byte array so it can be serialized and later read back as text.
 */
package com.garravan.irt.common.model.projection;

import java.io.Serializable;
import java.nio.charset.Charset;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ByteArrayWrapper implements Serializable {

    private byte[] payload;

    /**
     * Decodes the bytes with the given charset; a null payload makes the String constructor throw.
     */
    public String asString(Charset charset) {
        return new String(payload, charset);
    }


}
