/*
 * Covers two steps of comparing tracked object versions. First it chooses the FileType the
 * payloads are read as, then it builds a DiffReport from both payloads using that type, the
 * encodings and the item identification rules.
 */
package com.garravan.irt.common.facade;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

/**
 * Implemented by TrackedObjectsComparisonService, which compares zip payloads entry by entry.
 */
public interface TrackedObjectsComparisonServiceFacade {

    /**
     * The type the payloads are compared as, from the object's type and the content types of
     * both versions, else from the payload itself.
     */
    FileType defineFileType(BlobStoreEntry payloadEntry, TrackedObjectType objectType, RegistryType registryType,
                            String contentType, String previousVersionContentType);

    /**
     * Report of the differences from the old payload (may be null) to the new one.
     */
    DiffReport compareAndBuildReport(TrackedObject oldVersion, TrackedObject newVersion, byte[] oldPayload, byte[] newPayload,
                                     String objectName, String swcName, FileType fileType,
                                     String expectedEncoding, String actualEncoding,
                                     List<CollectionItemIdentificationRule> collectionItemIdentificationRules, boolean simplified);
}
