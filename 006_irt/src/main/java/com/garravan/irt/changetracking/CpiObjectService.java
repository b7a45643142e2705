/*
 * Limits how many stored versions a tracked object keeps. The public method checks the licence
 * first. If pruning applies, it loads every version of the object's group for the same agent and
 * sorts them newest first. It then deletes the tail, with its payload blobs, and saves the oldest
 * kept version with its previous-version link cleared.
 */
package com.garravan.irt.changetracking;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.license.ProductLicense;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CpiObjectService {

    /**
     * Versions of one object kept when the licence covers neither DevOps nor documentation.
     */
    public static final int MAX_VERSIONS_WITHOUT_LICENSE = 10;

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * Without a valid DevOps or documentation licence only the newest MAX_VERSIONS_WITHOUT_LICENSE
     * versions of the object's group are kept: older ones are deleted with their payloads and the
     * oldest kept version loses its link to them.
     */
    public void deleteOldVersionsIfNecessary(TrackedObject trackedObject, ProductLicense productLicense, boolean batchMode) {
        // Checked before any query, so a covering licence costs no database access.
        if (keepsAllVersions(productLicense)) {
            return;
        }
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(trackedObject.getOrganizationId());
        criteria.setAgentId(trackedObject.getAgentId());
        criteria.setGroupIds(Collections.singletonList(trackedObject.getGroupId()));
        // Sorted by revision, highest first: revisions 1 to 13 become the list 13, 12, ... 1.
        List<TrackedObject> versions = trackedObjectDao.searchByCriteria(criteria, batchMode).stream()
            .sorted(Comparator.comparingInt(TrackedObject::getRevision).reversed())
            .toList();
        // Ten or fewer versions: nothing is deleted.
        if (versions.size() <= MAX_VERSIONS_WITHOUT_LICENSE) {
            return;
        }
        // Everything from index 10 on: with 13 versions, indexes 10 to 12 hold revisions 3, 2 and
        // 1, and those are deleted.
        List<TrackedObject> oldVersions = versions.subList(MAX_VERSIONS_WITHOUT_LICENSE, versions.size());
        log.debug("#deleteOldVersionsIfNecessary: deleting {} old versions of {}", oldVersions.size(), trackedObject.getName());
        trackedObjectDao.deleteByIds(oldVersions.stream().map(TrackedObject::getId).toList(), batchMode);
        // Versions without a payload id are skipped, and the blob delete is not called at all when
        // none remain.
        List<String> payloadIds = oldVersions.stream().map(TrackedObject::getPayloadId).filter(Objects::nonNull).toList();
        if (!payloadIds.isEmpty()) {
            blobStoreEntryDao.deleteByIds(payloadIds, batchMode);
        }
        // Index 9 is the tenth newest (revision 4 in the example); since every older version of
        // the group was just deleted, its previous-version link is cleared.
        TrackedObject oldestKeptVersion = versions.get(MAX_VERSIONS_WITHOUT_LICENSE - 1);
        oldestKeptVersion.setPreviousVersionId(null);
        trackedObjectDao.update(oldestKeptVersion, batchMode);
    }

    /**
     * True only for a non-null licence with a DevOps or documentation end date strictly after now:
     * DevOps ended yesterday and documentation ending tomorrow still gives true; a null licence
     * gives false.
     */
    private boolean keepsAllVersions(ProductLicense productLicense) {
        Date now = new Date();
        return productLicense != null
            && (productLicense.getDevOpsEndDate() != null && productLicense.getDevOpsEndDate().after(now)
            || productLicense.getDocumentationEndDate() != null && productLicense.getDocumentationEndDate().after(now));
    }
}
