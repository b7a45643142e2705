/*
 * Chooses how payloads are read and builds diff reports between two tracked object versions. The
 * file type comes from the registry, then from agreeing content types, then from the type stored
 * on the blob entry or detected in its payload. Plain payloads go straight to DiffReportBuilder.
 * When a zip is compared with a zip or a missing side, each changed entry is diffed with its own
 * detected type, and the results are merged into one report with the entry name prefixed to every
 * path.
 */
package com.garravan.irt.common.facade.impl;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.comparator.DiffReportBuilder;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Diff reports between two versions of a tracked object. Archives (iflows, mappings, ...) are
 * compared file by file, each file by its own type; the paths of their differences start with the
 * file name.
 */
@Slf4j
@Service
public class TrackedObjectsComparisonService implements TrackedObjectsComparisonServiceFacade {

    /**
     * The zip local file header signature; only these leading bytes are checked, so any payload
     * starting with them is treated as an archive.
     */
    private static final byte[] ZIP_SIGNATURE = {'P', 'K', 3, 4};

    @Override
    public FileType defineFileType(BlobStoreEntry payloadEntry, TrackedObjectType objectType, RegistryType registryType,
                                   String contentType, String previousVersionContentType) {
        // PI/PO objects are stored as their XML export
        if (registryType == RegistryType.INTEGRATION_DIRECTORY || registryType == RegistryType.ENTERPRISE_SERVICES_REPOSITORY) {
            return FileType.XML;
        }
        FileType byContentType = fileTypeOfContentType(contentType);
        FileType byPreviousContentType = fileTypeOfContentType(previousVersionContentType);
        // The current content type wins when the previous one is blank, unknown or maps to the
        // same type. For example, application/json now and text/plain before disagree, so the
        // payload decides.
        if (byContentType != null && (byPreviousContentType == null || byPreviousContentType == byContentType)) {
            return byContentType;
        }
        if (payloadEntry == null) {
            // Reached with a non-null content type only when the two types conflict; the current
            // one is still used, and with neither, TEXT.
            return byContentType != null ? byContentType : FileType.TEXT;
        }
        // A file type already stored with the blob entry takes priority over detecting it again
        // from the bytes.
        if (payloadEntry.getDeserializedAdditionalData().getFileType() != null) {
            return payloadEntry.getDeserializedAdditionalData().getFileType();
        }
        return DocumentHelper.identifyFileType(payloadEntry.getDecompressedPayload());
    }

    @Override
    public DiffReport compareAndBuildReport(TrackedObject oldVersion, TrackedObject newVersion, byte[] oldPayload, byte[] newPayload,
                                            String objectName, String swcName, FileType fileType,
                                            String expectedEncoding, String actualEncoding,
                                            List<CollectionItemIdentificationRule> collectionItemIdentificationRules, boolean simplified) {
        log.debug("#compareAndBuildReport: {} ({}) from version {} to {}, {}", objectName, swcName,
            oldVersion != null ? oldVersion.getId() : null, newVersion != null ? newVersion.getId() : null, fileType);
        ComparisonParameters comparisonParameters = new ComparisonParameters();
        comparisonParameters.setExpectedMessageEncoding(expectedEncoding);
        comparisonParameters.setActualMessageEncoding(actualEncoding);
        // Archive handling needs at least one zip side; a zip against a non-zip payload falls
        // through to a plain comparison with the given file type.
        if (isZip(oldPayload) || isZip(newPayload)) {
            // A missing side counts as an archive here, so a created or deleted bundle is reported
            // as one whole-archive change.
            if ((oldPayload == null || isZip(oldPayload)) && (newPayload == null || isZip(newPayload))) {
                return compareArchives(oldPayload, newPayload, objectName, swcName, fileType, comparisonParameters,
                    collectionItemIdentificationRules, simplified);
            }
        }
        return DiffReportBuilder.build(oldPayload, newPayload, fileType, objectName, swcName, comparisonParameters,
            collectionItemIdentificationRules, simplified);
    }

    private DiffReport compareArchives(byte[] oldArchive, byte[] newArchive, String objectName, String swcName, FileType fileType,
                                       ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> rules, boolean simplified) {
        // The merged report carries the caller's object name and file type, not the types of its
        // entries.
        DiffReport diffReport = new DiffReport(objectName, swcName, fileType, simplified);
        if (oldArchive == null || newArchive == null) {
            // Only one side can be null here, since two nulls never pass isZip; the change is
            // recorded at path "/" and the report's overall type set to match.
            diffReport.addDifference("/", oldArchive == null ? DiffType.CREATED : DiffType.DELETED, null, null);
            diffReport.setDiffType(oldArchive == null ? DiffType.CREATED : DiffType.DELETED);
            return diffReport;
        }
        // Name-sorted maps and the merged name set make differences come out in path order, and
        // entries present on one side only are compared against null.
        Map<String, byte[]> oldEntries = readEntries(oldArchive);
        Map<String, byte[]> newEntries = readEntries(newArchive);
        TreeSet<String> entryNames = new TreeSet<>(oldEntries.keySet());
        entryNames.addAll(newEntries.keySet());
        for (String entryName : entryNames) {
            byte[] oldContent = oldEntries.get(entryName);
            byte[] newContent = newEntries.get(entryName);
            if (Arrays.equals(oldContent, newContent)) {
                continue;
            }
            // The type comes from the new content when present, else the old, so a deleted entry
            // is still read as its own type.
            FileType entryFileType = DocumentHelper.identifyFileType(newContent != null ? newContent : oldContent);
            DiffReport entryReport = DiffReportBuilder.build(oldContent, newContent, entryFileType, entryName, swcName,
                comparisonParameters, rules, simplified);
            for (DiffReport.Difference difference : entryReport.getDifferences()) {
                diffReport.addDifference(entryName + ":" + difference.getPath(), difference.getDiffType(),
                    difference.getOldValue(), difference.getNewValue());
            }
        }
        return diffReport;
    }

    private static Map<String, byte[]> readEntries(byte[] archive) {
        Map<String, byte[]> entries = new TreeMap<>();
        // Only called with non-null archives here; directories are skipped and a repeated name
        // keeps its last content.
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    entries.put(zipEntry.getName(), zipInputStream.readAllBytes());
                }
            }
        } catch (IOException ex) {
            throw new ApplicationException(String.format("Couldn't read archive: %s", ex.getMessage()), ex);
        }
        return entries;
    }

    private static boolean isZip(byte[] payload) {
        // Null payloads and payloads shorter than the signature are never zips.
        return payload != null && payload.length >= ZIP_SIGNATURE.length
            && Arrays.equals(Arrays.copyOf(payload, ZIP_SIGNATURE.length), ZIP_SIGNATURE);
    }

    private static FileType fileTypeOfContentType(String contentType) {
        // Null means no decision, so defineFileType falls back to its other sources.
        if (StringUtils.isBlank(contentType)) {
            return null;
        }
        String normalized = contentType.toLowerCase(Locale.ROOT);
        // Matched as substrings of the lower-cased type, so application/xml and text/xml;
        // charset=utf-8 both map to XML. Because this test runs before the text check, text/xml is
        // XML, not TEXT.
        if (normalized.contains("xml") || normalized.contains("wsdl") || normalized.contains("xsd")) {
            return FileType.XML;
        }
        if (normalized.contains("json")) {
            return FileType.JSON;
        }
        // Only a leading "text" counts, e.g. text/plain or text/csv; something like
        // application/octet-stream returns null.
        if (normalized.startsWith("text")) {
            return FileType.TEXT;
        }
        return null;
    }
}
