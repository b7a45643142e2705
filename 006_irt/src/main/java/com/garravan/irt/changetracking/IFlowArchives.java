/*
 * Static helpers that unpack an iflow zip archive in memory. readResources collects every file
 * under src/main/resources/ into a map. readResource applies it to the decompressed payload of a
 * tracked object and picks one entry.
 */
package com.garravan.irt.changetracking;

import com.garravan.irt.common.model.TrackedObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Reads the resources (src/main/resources/...) of an iflow archive (zip).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class IFlowArchives {

    public static final String RESOURCES_FOLDER = "src/main/resources/";

    /**
     * Files under src/main/resources of the archive, by their path below that folder.
     */
    public static Map<String, byte[]> readResources(byte[] archive) {
        // Insertion order follows the order of entries in the archive; a null archive yields this
        // empty map.
        Map<String, byte[]> resources = new LinkedHashMap<>();
        if (archive == null) {
            return resources;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // The prefix test is case-sensitive on the raw entry name:
                // "src/main/resources/script/a.groovy" is stored as "script/a.groovy".
                // readAllBytes reads only the current entry, and a repeated name overwrites the
                // earlier bytes.
                if (!entry.isDirectory() && entry.getName().startsWith(RESOURCES_FOLDER)) {
                    resources.put(entry.getName().substring(RESOURCES_FOLDER.length()), zip.readAllBytes());
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException("Can't read the iflow archive", ex);
        }
        return resources;
    }

    /**
     * The resource of the iflow tracked object's archive (its loaded payload entry); null when the
     * payload is not loaded or has no such resource.
     */
    public static byte[] readResource(TrackedObject iflowTrackedObject, String resourcePath) {
        if (iflowTrackedObject == null || iflowTrackedObject.getPayloadEntry() == null) {
            return null;
        }
        // The whole archive is unpacked for one lookup; a missing path or a null decompressed
        // payload both end in null from get.
        return readResources(iflowTrackedObject.getPayloadEntry().getDecompressedPayload()).get(resourcePath);
    }
}
