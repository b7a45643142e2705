/*
 * Entity holding a binary payload with its metadata and gzip handling. compress and decompress
 * switch the stored form in place and flip the compressed flag. getDecompressedPayload and
 * stringifyPayload read the plain bytes without changing the stored form. Extra metadata lives in
 * a JSON text with a lazily parsed cache, which setAdditionalData resets and
 * serializeAdditionalData writes back.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Binary content (payloads, archives, attachments) stored apart from the entities that refer to it.
 * The payload may be kept gzip-compressed; compressed tells which form payload holds.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class BlobStoreEntry extends AbstractEntity {

    /**
     * Left out of JSON and set only by the payload constructor or the setter.
     */
    @JsonIgnore
    private String organizationId;
    private String entryType;
    private String name;
    @ToString.Exclude
    private byte[] payload;
    /**
     * Tells whether payload holds gzip bytes; every gzip path checks it, so it must match the
     * bytes.
     */
    private boolean compressed;
    /**
     * Charset name used by stringifyPayload; a blank name means UTF-8.
     */
    private String encoding;
    private Date creationDate;
    /**
     * Text form cached by stringifyPayload; it is not updated when the payload changes, so call
     * stringifyPayload again after such a change.
     */
    @JsonIgnore
    @ToString.Exclude
    private String stringifiedPayload;
    private String additionalData;
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    /**
     * Stamps creationDate with the current time; the payload is taken as plain, since compressed
     * starts false.
     */
    public BlobStoreEntry(byte[] payload, String organizationId) {
        this.payload = payload;
        this.organizationId = organizationId;
        this.creationDate = new Date();
    }

    /**
     * Gzips the payload in place; does nothing if it is already compressed or empty.
     */
    public void compress() throws IOException {
        if (compressed || payload == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(payload);
        }
        // Read only after the try block, because closing the gzip stream writes its trailer;
        // reading inside the block would give truncated data.
        payload = out.toByteArray();
        compressed = true;
    }

    /**
     * Rethrows the IOException unchecked, naming the entry id.
     */
    public void compressSuppressingIOException() {
        try {
            compress();
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Error occurred while compressing blob store entry %s", id), ex);
        }
    }

    /**
     * Replaces a compressed payload by its plain form.
     */
    public void decompress() throws IOException {
        // A gzip error throws before the payload or the flag changes, so the entry keeps its
        // compressed form.
        if (compressed && payload != null) {
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(payload))) {
                payload = gzip.readAllBytes();
            }
        }
        // Also clears the flag when there is no payload.
        compressed = false;
    }

    /**
     * The plain payload, leaving this entry unchanged; null when there is no payload.
     */
    @JsonIgnore
    public byte[] getDecompressedPayload() {
        if (!compressed || payload == null) {
            // An uncompressed payload is returned as the stored array itself, so writes to the
            // result change the entry.
            return payload;
        }
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(payload))) {
            return gzip.readAllBytes();
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Error occurred while decompressing blob store entry %s", id), ex);
        }
    }

    /**
     * Fills stringifiedPayload with the plain payload as text in the entry's encoding (UTF-8 when
     * none is set); null when there is no payload.
     */
    public void stringifyPayload() {
        byte[] decompressedPayload = getDecompressedPayload();
        if (decompressedPayload == null) {
            stringifiedPayload = null;
            return;
        }
        // A blank encoding falls back to UTF-8; otherwise the named charset is used when the
        // runtime supports it.
        Charset charset = StringUtils.isNotBlank(encoding) && Charset.isSupported(encoding) ? Charset.forName(encoding) : StandardCharsets.UTF_8;
        stringifiedPayload = new String(decompressedPayload, charset);
    }

    /**
     * Drops only the bytes; compressed, encoding and stringifiedPayload keep their values.
     */
    public void clearPayload() {
        payload = null;
    }

    /**
     * Parsed on first call and cached until setAdditionalData replaces the text.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * Call this after changing the object from getDeserializedAdditionalData, since only the text
     * is kept in JSON.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for BlobStoreEntry model.", additionalData), ex
            );
        }
    }

    /**
     * Null text gives an empty AdditionalData, and malformed JSON becomes
     * DataDeserializationException.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for BlobStoreEntry model.", serializedAdditionalData), ex
            );
        }
    }

    /**
     * Metadata kept in the JSON text, here only the file type of the payload.
     */
    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        private FileType fileType;
    }
}
