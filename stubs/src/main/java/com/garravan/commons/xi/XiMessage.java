// Stand-in for the utility library com.garravan.commons (not served): parses an XI message (MIME multipart).
package com.garravan.commons.xi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * An XI 3.0 message: a MIME multipart document whose first part is the SOAP envelope with the XI
 * headers and whose further parts are the main document and the attachments. Content that is not
 * multipart is kept as one part without headers.
 */
@Getter
public class XiMessage {

    private static final Pattern BOUNDARY_PATTERN = Pattern.compile("boundary=\"?([^\";\\r\\n]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final String MAIN_DOCUMENT = "MainDocument";

    private final List<Part> parts;

    public XiMessage(byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("XI message content must be not null");
        }
        // ISO-8859-1 maps every byte to one char, so part contents can be turned back into the
        // original bytes
        this.parts = Collections.unmodifiableList(parse(new String(content, StandardCharsets.ISO_8859_1)));
    }

    /**
     * The SOAP envelope part (the first part), or null for an empty message.
     */
    public Part getSoapPart() {
        return parts.isEmpty() ? null : parts.get(0);
    }

    /**
     * The part described as MainDocument, else the second part, else null.
     */
    public Part getMainDocument() {
        for (Part part : parts) {
            if (MAIN_DOCUMENT.equalsIgnoreCase(part.getHeader("Content-Description"))) {
                return part;
            }
        }
        return parts.size() > 1 ? parts.get(1) : null;
    }

    private static List<Part> parse(String text) {
        String boundary = findBoundary(text);
        List<Part> result = new ArrayList<>();
        if (boundary == null) {
            if (!text.isEmpty()) {
                result.add(new Part(new LinkedHashMap<>(), text.getBytes(StandardCharsets.ISO_8859_1)));
            }
            return result;
        }
        String delimiter = "--" + boundary;
        int position = text.indexOf(delimiter);
        while (position >= 0) {
            int partStart = position + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf(delimiter, partStart);
            if (next < 0) {
                next = text.length();
            }
            result.add(parsePart(stripLineBreaks(text.substring(partStart, next))));
            position = next < text.length() ? next : -1;
        }
        return result;
    }

    private static String findBoundary(String text) {
        int headerEnd = indexOfBlankLine(text);
        String headers = headerEnd >= 0 ? text.substring(0, headerEnd) : "";
        Matcher matcher = BOUNDARY_PATTERN.matcher(headers);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        String firstLine = text.stripLeading().split("\r?\n", 2)[0].trim();
        return firstLine.startsWith("--") && firstLine.length() > 2 ? firstLine.substring(2) : null;
    }

    private static Part parsePart(String rawPart) {
        Map<String, String> headers = new LinkedHashMap<>();
        int headerEnd = indexOfBlankLine(rawPart);
        String headerBlock = headerEnd >= 0 ? rawPart.substring(0, headerEnd) : "";
        String body = headerEnd >= 0 ? rawPart.substring(headerEnd).replaceFirst("^(\r?\n){2}", "") : rawPart;
        for (String line : headerBlock.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return new Part(headers, body.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static int indexOfBlankLine(String text) {
        int crlf = text.indexOf("\r\n\r\n");
        int lf = text.indexOf("\n\n");
        if (crlf < 0) {
            return lf;
        }
        return lf < 0 ? crlf : Math.min(crlf, lf);
    }

    // drops the line break that follows a boundary and the one that precedes the next boundary
    private static String stripLineBreaks(String rawPart) {
        String result = rawPart.replaceFirst("^\r?\n", "");
        if (result.endsWith("\r\n")) {
            return result.substring(0, result.length() - 2);
        }
        return result.endsWith("\n") ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * One MIME part: its headers (names as written) and its content bytes.
     */
    @Getter
    public static class Part {

        private final Map<String, String> headers;
        private final byte[] content;

        public Part(Map<String, String> headers, byte[] content) {
            this.headers = headers;
            this.content = content;
        }

        public String getHeader(String name) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
            return null;
        }

        public String getContentAsString() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }
}
