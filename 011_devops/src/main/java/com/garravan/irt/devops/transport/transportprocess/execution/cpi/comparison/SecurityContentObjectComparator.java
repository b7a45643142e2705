/*
 * Decides in two stages whether two security content objects are the same version. First each
 * payload is parsed as JSON, stripped of its deployment fields and compared as a string. Then,
 * only if the payloads match, the stored credential strings are compared. Both stages read through
 * the DAOs on every call and keep no state between calls.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.SecurityContentCredential;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.SecurityContentCredentialDao;

import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class SecurityContentObjectComparator implements ObjectVersionComparator {

    private final BlobStoreEntryDao blobStoreEntryDao;
    private final SecurityContentCredentialDao contentCredentialDao;

    @Override
    public boolean checkIfVersionsAreEqual(TrackedObject trackedObjectFirst, TrackedObject trackedObjectSecond) {
        log.debug("proceed to compare {}, trackedObjectFirst={}, trackedObjectSecond={}", trackedObjectFirst.getName(), trackedObjectFirst.getId(), trackedObjectSecond.getId());
        //compare payload data
        String stringifiedPayloadFirst = stringifyPayloadFor(trackedObjectFirst);
        String stringifiedPayloadSecond = stringifyPayloadFor(trackedObjectSecond);
        boolean comparisonResult = comparePayloads(stringifiedPayloadFirst, stringifiedPayloadSecond);

        // A payload mismatch returns early, so the credential table is never read for objects
        // whose content already differs.
        if (!comparisonResult) {
            return false;
        }
        //compare credentials if payload data matches
        SecurityContentCredential securityContentCredentialFirst = contentCredentialDao.selectByTrackedObjectId(trackedObjectFirst.getId());
        SecurityContentCredential securityContentCredentialSecond = contentCredentialDao.selectByTrackedObjectId(trackedObjectSecond.getId());

        // Only the credential string is compared, and an object without a credential row maps to
        // null. Two objects that both lack one therefore count as equal.
        String firstCredential = Optional.ofNullable(contentCredentialDao.selectByTrackedObjectId(trackedObjectFirst.getId()))
            .map(SecurityContentCredential::getCredential)
            .orElse(null);

        String secondCredential = Optional.ofNullable(contentCredentialDao.selectByTrackedObjectId(trackedObjectSecond.getId()))
            .map(SecurityContentCredential::getCredential)
            .orElse(null);

        boolean credentialsMatch = Objects.equals(firstCredential, secondCredential);

        log.debug(
            "Comparison of securityContentCredential {} and {}: {}",
            securityContentCredentialFirst,
            securityContentCredentialSecond,
            credentialsMatch ? "same" : "different"
        );
        return credentialsMatch;
    }

    private String stringifyPayloadFor(TrackedObject trackedObject) {
        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getById(trackedObject.getPayloadId());
        if (blobStoreEntry == null) {
            return null;
        }

        byte[] payload = blobStoreEntry.getDecompressedPayload();
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(payload);

            // Only a top-level JSON object is normalized; arrays or scalars are compared as
            // parsed.
            if (root instanceof ObjectNode objectNode) {
                // Dropping these three fields means two payloads that differ only in them compare
                // equal.
                objectNode.remove("deployedOn");
                objectNode.remove("deployedBy");
                objectNode.remove("status");
                JsonNode descriptionNode = objectNode.get("description");
                // Leading and trailing whitespace in a textual description is ignored, e.g. " key
                // " and "key" compare equal; a non-text description is left as is.
                if (descriptionNode != null && descriptionNode.isTextual()) {
                    String trimmedDescription = descriptionNode.asText().trim();
                    objectNode.put("description", trimmedDescription);
                }
            }

            // Re-serializing gives a compact form, so indentation or spacing outside string values
            // does not affect equality, while key order stays as parsed.
            return root.toString();

        } catch (Exception e) {
            // A parse failure yields null, as a missing entry does, so two unparsable payloads
            // compare equal in comparePayloads.
            log.error("Failed to parse or modify payload", e);
            return null;
        }
    }

    private boolean comparePayloads(String stringifiedPayloadFirst, String stringifiedPayloadSecond) {
        return Objects.equals(stringifiedPayloadFirst, stringifiedPayloadSecond);
    }

}
