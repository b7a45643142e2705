/*
 * Turns partner directory binary parameters into payload objects for the synchronization.
 * createPayloadDownloadResult converts the parameter value to bytes and records its size and
 * download time. createBlobStoreEntryForBinaryParam wraps bytes into a blob store entry named
 * after the parameter id.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.synchronization.dto.PayloadDownloadResult;
import com.garravan.irt.common.model.BlobStoreEntry;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Set;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Builds the payload objects of partner directory binary parameters.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class PartnerDirectoryTrackedObjectsFactory {

    /**
     * Content types that are already compressed, so storing them compressed gains nothing.
     */
    static final Set<String> CONTENT_TYPES_WITHOUT_COMPRESSION = Set.of("zip", "gz", "application/zip", "application/gzip", "jar");

    static PayloadDownloadResult createPayloadDownloadResult(PartnerDirectoryParameter partnerDirectoryParameter, long downloadTime) {
        byte[] payload = toBytes(partnerDirectoryParameter.getValue());
        // A null value gives a null payload with size 0.
        return new PayloadDownloadResult(payload, downloadTime, payload != null ? payload.length : 0);
    }

    static BlobStoreEntry createBlobStoreEntryForBinaryParam(byte[] payload, String paramId, String contentType, String organizationId) {
        BlobStoreEntry blobStoreEntry = new BlobStoreEntry(payload, organizationId);
        blobStoreEntry.setName(paramId);
        // The creation date is the build time, not a date taken from the parameter.
        blobStoreEntry.setCreationDate(new Date());
        return blobStoreEntry;
    }

    // Binary values arrive either as bytes or as Base64 text.
    private static byte[] toBytes(Object value) {
        if (value == null) {
            return null;
        }
        // Byte arrays are used as they are, without copying.
        if (value instanceof byte[] bytes) {
            return bytes;
        }
        String text = value.toString();
        try {
            // The MIME decoder accepts Base64 split over lines.
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            // Text that isn't valid Base64 is kept as its UTF-8 bytes instead of failing the
            // parameter.
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
