/*
 * Holds the steps the transport item comparators share. It finds the versions to compare: the
 * source version, the current target version by name, or the imported version with its
 * predecessor, each with its payload loaded. It also reads single entries from zip archives and
 * parses externalized parameters into sorted maps. Finally, it builds the configuration change
 * log, the payload and message mapping diff reports, and the flow model result. Helpers that read
 * payloads return null for missing objects, payloads or entries, so a version with no predecessor
 * yields empty or null old sides instead of failing.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Shared steps of the transport item comparators: finding the two versions to compare and reading
 * parts of Cloud Integration archives.
 */
@UtilityClass
class TransportItemComparisonUtils {

    /**
     * Matched as a name suffix, so "src/main/resources/parameters.prop" matches, and so would any
     * name merely ending in these characters.
     */
    static final String IFLOW_CONFIGURATION_FILE_NAME = "parameters.prop";
    static final String IFLOW_MODEL_FILE_EXTENSION = ".iflw";
    static final String MESSAGE_MAPPING_FILE_EXTENSION = ".mmap";

    /**
     * The source object of the transport item with its payload loaded.
     */
    static TrackedObject getSourceVersionWithPayload(TransportEntitiesContext transportEntitiesContext, TrackedObjectDao trackedObjectDao, boolean batchMode) {
        // The payload is loaded only when no entry is attached yet, so a payload loaded earlier is
        // reused.
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        if (sourceTrackedObject.getPayloadEntry() == null) {
            trackedObjectDao.initPayload(sourceTrackedObject, batchMode);
        }
        return sourceTrackedObject;
    }

    /**
     * The latest object named targetObjectName on the target system with its payload, or null when
     * the target has none yet.
     */
    static TrackedObject findCurrentTargetVersionWithPayload(
        TransportEntitiesContext transportEntitiesContext,
        TrackedObjectDao trackedObjectDao,
        String targetObjectName,
        boolean batchMode
    ) {
        // The lookup is by name, not by id; the false flag is forwarded unchanged.
        TrackedObject targetTrackedObject = transportEntitiesContext.findTargetTrackedObject(targetObjectName, false, batchMode);
        if (targetTrackedObject != null) {
            // Whenever an object is found, initPayload is always called, even if a payload entry
            // is already attached.
            trackedObjectDao.initPayload(targetTrackedObject, batchMode);
        }
        return targetTrackedObject;
    }

    /**
     * Technical name of the source object on the target system, after the landscape's object name
     * mapping rules; the source name when the landscape has none.
     */
    static String getTargetTechnicalName(TransportEntitiesContext transportEntitiesContext) {
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        // The source name is used when any step in the chain is null, including when the rules
        // themselves return null.
        return Optional.ofNullable(transportEntitiesContext.getLandscape())
            .map(Landscape::getDeserializedAdditionalData)
            .map(Landscape.AdditionalData::getCommonObjectNameMappingRules)
            .map((ParameterMappingRules rules) -> rules.getTargetTechnicalName(sourceTrackedObject))
            .orElse(sourceTrackedObject.getName());
    }

    /**
     * Left: the version before the import (null when the imported object has no previous version),
     * right: the imported version. Both with payloads.
     */
    static Pair<TrackedObject, TrackedObject> getVersionBeforeImportAndImportedVersion(
        TransportEntitiesContext transportEntitiesContext,
        TrackedObjectDao trackedObjectDao,
        boolean batchMode
    ) {
        // The imported version is the tracked object that the target transport item points to,
        // loaded together with its payload in one call.
        TrackedObject importedVersion = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
            transportEntitiesContext.getTargetTransportItem().getTrackedObjectId(),
            transportEntitiesContext.getOrganizationId(),
            batchMode
        );
        if (importedVersion == null) {
            // Only the imported version is required; a missing predecessor does not throw.
            throw new ApplicationException("Imported object {} wasn't found", transportEntitiesContext.getTargetTransportItem().getTrackedObjectId());
        }
        TrackedObject versionBeforeImport = null;
        // A predecessor id that resolves to nothing in this organization also leaves the left side
        // null.
        if (importedVersion.getPreviousVersionId() != null) {
            versionBeforeImport = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
                importedVersion.getPreviousVersionId(),
                transportEntitiesContext.getOrganizationId(),
                batchMode
            );
        }
        // The pair is always ordered with the old version on the left and the new version on the
        // right, and the callers rely on that order.
        return Pair.of(versionBeforeImport, importedVersion);
    }

    /**
     * Null for a missing object or payload.
     */
    static byte[] getPayload(TrackedObject trackedObject) {
        // Returns null for a null object or a missing entry; an entry without decompressed bytes
        // also yields null from the getter.
        if (trackedObject == null || trackedObject.getPayloadEntry() == null) {
            return null;
        }
        return trackedObject.getPayloadEntry().getDecompressedPayload();
    }

    /**
     * Content of the first archive entry whose name ends with fileNameSuffix; null for a missing
     * archive or entry.
     */
    static byte[] readArchiveEntry(byte[] archive, String fileNameSuffix) {
        if (archive == null) {
            return null;
        }
        // The stream wraps the in-memory bytes and is closed by try-with-resources on every path.
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry zipEntry;
            // Entries are read in archive order; directory entries are skipped.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // The first match wins, e.g. with "a/x.iflw" before "b/y.iflw" the content of
                // "a/x.iflw" is returned.
                if (!zipEntry.isDirectory() && zipEntry.getName().endsWith(fileNameSuffix)) {
                    // After getNextEntry, readAllBytes reads only up to the end of the current
                    // entry.
                    return zipInputStream.readAllBytes();
                }
            }
            // Reached when no file entry matches the suffix.
            return null;
        } catch (IOException ex) {
            // Read failures, including malformed zip data reported as IOException, are wrapped in
            // ApplicationException.
            throw new ApplicationException(String.format("Couldn't read archive: %s", ex.getMessage()), ex);
        }
    }

    static String readArchiveEntryAsString(byte[] archive, String fileNameSuffix) {
        byte[] entry = readArchiveEntry(archive, fileNameSuffix);
        // The bytes are always decoded as UTF-8.
        return entry != null ? new String(entry, StandardCharsets.UTF_8) : null;
    }

    /**
     * Externalized parameters of an integration flow archive, sorted by name; empty when the
     * archive has none.
     */
    static Map<String, String> readIFlowConfiguration(byte[] iFlowArchive) {
        // A TreeMap keeps the names sorted, so later comparisons and output follow name order.
        Map<String, String> parameters = new TreeMap<>();
        // A missing archive or a missing parameters.prop entry gives an empty map instead of an
        // error.
        String parametersFile = readArchiveEntryAsString(iFlowArchive, IFLOW_CONFIGURATION_FILE_NAME);
        if (parametersFile == null) {
            return parameters;
        }
        Properties properties = new Properties();
        try {
            // Loading from a Reader applies Properties syntax (comments, escapes, continuation
            // lines) to characters already decoded as UTF-8.
            properties.load(new StringReader(parametersFile));
        } catch (IOException ex) {
            throw new ApplicationException(String.format("Couldn't read %s: %s", IFLOW_CONFIGURATION_FILE_NAME, ex.getMessage()), ex);
        }
        // Only keys whose key and value are both strings are copied.
        properties.stringPropertyNames().forEach(name -> parameters.put(name, properties.getProperty(name)));
        return parameters;
    }

    /**
     * One entry per added, removed or changed parameter, in parameter name order; a single "not
     * changed" entry when the configurations are equal.
     */
    static List<TransportChangeLogEntry> compareIFlowConfigurations(Map<String, String> oldParameters, Map<String, String> newParameters) {
        List<TransportChangeLogEntry> changeLog = new ArrayList<>();
        // The names from both maps are merged in a sorted set, so each name is visited once and in
        // order.
        TreeSet<String> parameterNames = new TreeSet<>(oldParameters.keySet());
        parameterNames.addAll(newParameters.keySet());
        for (String parameterName : parameterNames) {
            String oldValue = oldParameters.get(parameterName);
            String newValue = newParameters.get(parameterName);
            // A name missing from the old map is a creation, one missing from the new map is a
            // deletion, and a name in both with different values is a change. For example, old
            // {a=1, b=2} and new {b=3, c=4} gives: a removed, b changed from 2 to 3, c added.
            if (!oldParameters.containsKey(parameterName)) {
                changeLog.add(TransportChangeLogEntry.createForCreation(
                    parameterName, newValue, String.format("Parameter %s added with value %s", parameterName, newValue)
                ));
            } else if (!newParameters.containsKey(parameterName)) {
                changeLog.add(TransportChangeLogEntry.createForDeletion(
                    parameterName, oldValue, String.format("Parameter %s removed", parameterName)
                ));
            } else if (!Objects.equals(oldValue, newValue)) {
                changeLog.add(TransportChangeLogEntry.createForChange(
                    parameterName, oldValue, newValue, String.format("Parameter %s changed from %s to %s", parameterName, oldValue, newValue)
                ));
            }
        }
        // The list is never empty, so callers can always show at least one entry.
        if (changeLog.isEmpty()) {
            changeLog.add(TransportChangeLogEntry.createForNotChanged("No changes", "Configurations are equal"));
        }
        return changeLog;
    }

    /**
     * Payload diff report from oldVersion (may be null) to newVersion; the file type is decided
     * from the new version's payload.
     */
    static DiffReport buildPayloadDiffReport(
        TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade,
        TrackedObject oldVersion,
        TrackedObject newVersion,
        boolean simplified
    ) {
        // newVersion must not be null, because its fields are read directly. The old content type
        // is passed only when an old version exists.
        FileType fileType = trackedObjectsComparisonServiceFacade.defineFileType(
            newVersion.getPayloadEntry(),
            newVersion.getObjectType(),
            newVersion.getRegistryType(),
            newVersion.getDeserializedAdditionalData().getContentType(),
            oldVersion != null ? oldVersion.getDeserializedAdditionalData().getContentType() : null
        );
        // Null payloads are passed through for a missing version, and the identification rules
        // come from the new version's type.
        return trackedObjectsComparisonServiceFacade.compareAndBuildReport(
            oldVersion,
            newVersion,
            getPayload(oldVersion),
            getPayload(newVersion),
            newVersion.getName(),
            newVersion.getSwcName(),
            fileType,
            null,
            null,
            CollectionItemIdentificationRulesFactory.createForType(newVersion.getObjectType()),
            simplified
        );
    }

    /**
     * XML diff report of the mapping definitions (.mmap) inside two message mapping archives.
     */
    static DiffReport buildMessageMappingDiffReport(
        TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade,
        TrackedObject oldVersion,
        TrackedObject newVersion
    ) {
        // Only the new mapping is required; the old side may be null.
        byte[] newMapping = readArchiveEntry(getPayload(newVersion), MESSAGE_MAPPING_FILE_EXTENSION);
        if (newMapping == null) {
            throw new ApplicationException("Message mapping {} has no {} file", newVersion.getName(), MESSAGE_MAPPING_FILE_EXTENSION);
        }
        // The file type is always XML here, and simplified mode is always off.
        return trackedObjectsComparisonServiceFacade.compareAndBuildReport(
            oldVersion,
            newVersion,
            readArchiveEntry(getPayload(oldVersion), MESSAGE_MAPPING_FILE_EXTENSION),
            newMapping,
            newVersion.getName(),
            newVersion.getSwcName(),
            FileType.XML,
            null,
            null,
            CollectionItemIdentificationRulesFactory.createForType(newVersion.getObjectType()),
            false
        );
    }

    /**
     * The old side tolerates null and then yields a null name and a null model; newVersion must
     * not be null because its name is read directly.
     */
    static BpmnViewerComparisonResult buildBpmnViewerComparisonResult(TrackedObject oldVersion, TrackedObject newVersion) {
        return new BpmnViewerComparisonResult(
            oldVersion != null ? oldVersion.getName() : null,
            readArchiveEntryAsString(getPayload(oldVersion), IFLOW_MODEL_FILE_EXTENSION),
            newVersion.getName(),
            readArchiveEntryAsString(getPayload(newVersion), IFLOW_MODEL_FILE_EXTENSION)
        );
    }
}
