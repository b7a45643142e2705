/*
 * Decides a payload's encoding in a fixed order: byte order mark, then XML declaration, then a
 * strict UTF-8 decode, with ISO-8859-1 as the fallback.
 */
package com.garravan.irt.service.encodingdetermination;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Determines the character encoding of a received payload.
 */
@Slf4j
@Service
public class EncodingDeterminationService {

    /**
     * Matches an XML declaration at the start of the text, after optional whitespace, and captures
     * the encoding name in single or double quotes. The name may only use letters, digits and
     * ._:-.
     */
    private static final Pattern XML_ENCODING_PATTERN = Pattern.compile("^\\s*<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']");

    /**
     * By byte order mark first, then by the XML declaration, then UTF-8 when the bytes are valid
     * UTF-8, else ISO-8859-1. Null or empty payloads give UTF-8.
     */
    public String determineEncoding(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return StandardCharsets.UTF_8.name();
        }
        String byBom = determineEncodingByBom(payload);
        if (byBom != null) {
            return byBom;
        }
        // Only the first 200 bytes are read, as ISO-8859-1, which maps each byte to one char. A
        // declaration written in an ASCII-compatible form is found, but one beyond 200 bytes is
        // missed.
        String head = new String(payload, 0, Math.min(payload.length, 200), StandardCharsets.ISO_8859_1);
        Matcher matcher = XML_ENCODING_PATTERN.matcher(head);
        // A declared name the JVM doesn't support falls through to the UTF-8 test. A supported one
        // is returned in canonical form, for example "utf-8" becomes "UTF-8".
        if (matcher.find() && Charset.isSupported(matcher.group(1))) {
            return Charset.forName(matcher.group(1)).name();
        }
        return isValidUtf8(payload) ? StandardCharsets.UTF_8.name() : StandardCharsets.ISO_8859_1.name();
    }

    private String determineEncodingByBom(byte[] payload) {
        // The three-byte UTF-8 mark is tested first, then the two-byte UTF-16 marks: FE FF for big
        // endian and FF FE for little endian.
        if (payload.length >= 3 && (payload[0] & 0xFF) == 0xEF && (payload[1] & 0xFF) == 0xBB && (payload[2] & 0xFF) == 0xBF) {
            return StandardCharsets.UTF_8.name();
        }
        if (payload.length >= 2 && (payload[0] & 0xFF) == 0xFE && (payload[1] & 0xFF) == 0xFF) {
            return StandardCharsets.UTF_16BE.name();
        }
        if (payload.length >= 2 && (payload[0] & 0xFF) == 0xFF && (payload[1] & 0xFF) == 0xFE) {
            return StandardCharsets.UTF_16LE.name();
        }
        return null;
    }

    private boolean isValidUtf8(byte[] payload) {
        try {
            // REPORT makes the decoder throw instead of substituting characters, and the whole
            // payload is decoded. For example, a lone 0xE9 byte with no continuation byte is
            // malformed, so the result is ISO-8859-1.
            StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(payload));
            return true;
        } catch (CharacterCodingException ex) {
            return false;
        }
    }
}
