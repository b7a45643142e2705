/*
 * Treats two tracked objects as the same version when their stored payloads are equal. Each
 * payload is loaded by its payload id from the blob store and turned into a string. The result is
 * only logged and returned, and nothing is written back.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class PayloadComparator implements ObjectVersionComparator {

    private final BlobStoreEntryDao blobStoreEntryDao;

    @Override
    public boolean checkIfVersionsAreEqual(TrackedObject trackedObjectFirst, TrackedObject trackedObjectSecond) {
        String stringifiedPayloadFirst = stringifyPayloadFor(trackedObjectFirst);
        String stringifiedPayloadSecond = stringifyPayloadFor(trackedObjectSecond);
        // Objects.equals makes two missing entries (both null) count as equal, while one missing
        // and one present count as different.
        if (Objects.equals(stringifiedPayloadFirst, stringifiedPayloadSecond)) {
            log.debug(
                "source objectId {} and target objectId {} contain same payloads",
                trackedObjectFirst.getId(), trackedObjectSecond.getId()
            );
            return true;
        } else {
            log.debug(
                "source objectId {} and target objectId {} contain different payloads",
                trackedObjectFirst.getId(), trackedObjectSecond.getId()
            );
            return false;
        }
    }

    private String stringifyPayloadFor(TrackedObject trackedObject) {
        // The entry is looked up anew on each call, and its stringify step runs before the
        // stringified value is read.
        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getById(trackedObject.getPayloadId());
        if (blobStoreEntry != null) {
            blobStoreEntry.stringifyPayload();
            return blobStoreEntry.getStringifiedPayload();
        } else {
            // A payload id with no entry yields null rather than an exception.
            return null;
        }
    }
}
