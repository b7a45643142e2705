/*
 * Computes SHA-256 hex fingerprints of a CpiObjectModel's bundled bytes so models can be compared
 * by content. One method hashes the raw bytes. The other normalizes a zip archive first, and falls
 * back to the raw bytes when no file entries are found.
 */
package com.garravan.irt.util;

import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;

public final class FingerprintUtils {

    private FingerprintUtils() {
    }

    /**
     * SHA-256 (hex) of the bundled bytes as they are.
     */
    public static String calculateFingerprintForPlainBundleModel(CpiObjectModel model) {
        byte[] bundledModel = model.getBundledModel();
        // A null bundled model hashes like an empty array, so it matches the fingerprint of zero
        // bytes.
        return DigestUtils.sha256Hex(bundledModel == null ? new byte[0] : bundledModel);
    }

    /**
     * SHA-256 (hex) over the zip entries' names and contents in name order, so two archives with
     * the same files match whatever their entry order and timestamps.
     */
    public static String calculateFingerprintForArchivedBundleModel(CpiObjectModel model) {
        byte[] bundledModel = model.getBundledModel();
        if (bundledModel == null) {
            return DigestUtils.sha256Hex(new byte[0]);
        }
        // The TreeMap keeps entries sorted by name, which makes the result independent of entry
        // order. A repeated entry name keeps the hash of its last content.
        Map<String, String> entryNameToContentHash = new TreeMap<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(bundledModel))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Directory entries carry no content and are skipped, so empty folders do not
                // change the fingerprint.
                if (!entry.isDirectory()) {
                    entryNameToContentHash.put(entry.getName(), DigestUtils.sha256Hex(zipInputStream.readAllBytes()));
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException("Couldn't read archived bundle model", ex);
        }
        // Bytes that are not a zip, or a zip holding only folders, produce no entries. Those bytes
        // are hashed as they are, which gives the same value as the plain fingerprint.
        if (entryNameToContentHash.isEmpty()) {
            return DigestUtils.sha256Hex(bundledModel);
        }
        StringBuilder digestInput = new StringBuilder();
        // Example: entries b.txt and a.txt become the text "a.txt=H1\nb.txt=H2\n", where H1 and H2
        // are their content hashes. That text is then hashed.
        entryNameToContentHash.forEach((name, hash) -> digestInput.append(name).append('=').append(hash).append('\n'));
        return DigestUtils.sha256Hex(digestInput.toString());
    }
}
