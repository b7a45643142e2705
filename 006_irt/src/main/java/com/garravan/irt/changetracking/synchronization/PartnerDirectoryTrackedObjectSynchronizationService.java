/*
 * Brings one Partner Directory tracked object in line with a synchronization run, acting on the
 * kind of change an ObjectVersionsPair carries: a new version chained to the old one, a refresh of
 * the old version's derived data, a first insert, or a deleted flag. For binary parameters, the
 * payload is first downloaded through the parameters facade and wrapped in a blob store entry
 * linked to the new version. Versions with a payload get a fingerprint from CpiObjectModel and
 * have their blob stored, compressed unless the content type is exempt. They also pick up
 * interface URLs, read from the payload by XPath, before the payload is cleared. Created
 * non-partner objects and updated objects are run through the tagging rules, and each handled case
 * builds a CttObjectSynchronizationResult describing the outcome.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.CpiObjectService;
import com.garravan.irt.changetracking.synchronization.dto.PayloadDownloadResult;
import com.garravan.irt.changetracking.taggingrule.TaggingService;
import com.garravan.irt.common.dto.synchronization.CttObjectSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.event.TrackedObjectCreatedEvent;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryUtils;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.license.ProductLicense;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class PartnerDirectoryTrackedObjectSynchronizationService {

    /**
     * Selects the text of every Service element nested under an Interface element anywhere in the
     * payload; these values become the interface determination URL lists.
     */
    static final String SERVICE_INTERFACE_XPATH = "//Interface/Service";

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final CpiObjectService cpiObjectService;
    /**
     * Called on each new version just before its additional data is serialized and inserted, so
     * its changes are stored with that insert.
     */
    private final ObjectVersionChangedByGarravanService objectVersionChangedByGarravanService;
    private final PartnerDirectoryParametersServiceFacade partnerDirectoryParametersServiceFacade;
    private final ApplicationEventPublisher eventPublisher;
    private final TaggingService taggingService;

    /**
     * Runs in one transaction, so the blob inserts, tracked object inserts and updates, and
     * old-version cleanup made for one pair commit or roll back together.
     */
    @Transactional
    public CttObjectSynchronizationResult syncPartnerDirectoryObject(ObjectVersionsPair objectVersionsPair,
                                                                     TrackedObjectType trackedObjectType,
                                                                     CttSynchronizationResult synchronizationResult,
                                                                     ProductLicense productLicense,
                                                                     Agent agent,
                                                                     boolean batchMode) throws IOException {
        log.debug("#syncPartnerDirectoryObject: type={}, productLicense={}, agent={}",
            objectVersionsPair.getType(), productLicense, agent);
        CttObjectSynchronizationResult cttObjectSynchronizationResult = null;
        TrackedObject oldTrackedObjectVersion = objectVersionsPair.getOldVersionObject();
        TrackedObject newTrackedObjectVersion = objectVersionsPair.getNewVersionObject();
        PayloadDownloadResult payloadDownloadResult = new PayloadDownloadResult();
        // Stays empty for deleted pairs and partner objects, so the interface URL lookups later in
        // the method receive an empty id for them.
        String paramId = StringUtils.EMPTY;

        // Skipped for deleted pairs, whose new version is not read anywhere in this method, and
        // for partner objects; all other cases parse pid and paramId from the new version's name.
        if (!ObjectVersionsPair.Type.OBJECT_IS_DELETED.equals(objectVersionsPair.getType())
            && !TrackedObjectType.PD_PARTNER.equals(trackedObjectType)) {
            String pid = PartnerDirectoryUtils.retrievePidFromName(newTrackedObjectVersion.getName());
            paramId = PartnerDirectoryUtils.retrieveParamIdFromName(newTrackedObjectVersion.getName());

            // Only binary parameters that are created, updated, or unchanged under a forced sync
            // get a freshly downloaded payload. That entry replaces the new version's payload
            // entry before the switch below reads it.
            if (identifyIfBlobStoreEntryShouldBeInitialized(
                newTrackedObjectVersion, objectVersionsPair, synchronizationResult.isSynchronizeTrackedObjectsForcibly()
            )) {
                payloadDownloadResult = createPayloadDownloadResultForBinaryParameter(paramId, pid, agent);
                BlobStoreEntry blobStoreEntry = PartnerDirectoryTrackedObjectsFactory.createBlobStoreEntryForBinaryParam(
                    payloadDownloadResult.getRawPayload(),
                    paramId,
                    newTrackedObjectVersion.getDeserializedAdditionalData().getContentType(),
                    agent.getOrganizationId()
                );
                linkTrackedObjectWithBlobStoreEntry(newTrackedObjectVersion, blobStoreEntry);
            }
        }

        // Each branch fills the result differently. Updated results carry the old id and the
        // download statistics. Unchanged ones set the second flag and report zero time and size.
        // Created ones set the first flag, and deleted ones use the shorter constructor.
        switch (objectVersionsPair.getType()) {
            case OBJECT_IS_UPDATED:
                log.debug("Creating new version for {} {}",
                    newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());
                byte[] payload = newTrackedObjectVersion.getPayloadEntry().getDecompressedPayload();
                CpiObjectModel cpiObjectModel = CpiObjectModel.create(
                    newTrackedObjectVersion,
                    payload
                );
                // The fingerprint is set before createNewVersionAndUpdatePrevious serializes the
                // additional data, so it is stored with the new version.
                newTrackedObjectVersion.getDeserializedAdditionalData().setFingerprint(cpiObjectModel.calculateFingerprint());
                createNewVersionAndUpdatePrevious(
                    oldTrackedObjectVersion,
                    newTrackedObjectVersion,
                    paramId,
                    newTrackedObjectVersion.getPayloadEntry(),
                    productLicense,
                    batchMode
                );
                taggingService.evaluateTrackedObjectWithTaggingRules(
                    newTrackedObjectVersion, synchronizationResult.getTaggingRules(), batchMode
                );
                // Download time and size keep the PayloadDownloadResult defaults unless a binary
                // parameter was fetched above.
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    newTrackedObjectVersion.getId(),
                    oldTrackedObjectVersion.getId(),
                    newTrackedObjectVersion.getName(),
                    newTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false,
                    false,
                    payloadDownloadResult.getDownloadTime(),
                    payloadDownloadResult.getPayloadSize()
                );
                break;
            case OBJECT_IS_NOT_UPDATED:
                log.debug("Object is not updated for {} {}",
                    newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());
                // Without a forced sync, an unchanged object is left untouched. With one, the
                // interface URLs are re-read from the new payload and, for non-partner objects,
                // copied with a fresh fingerprint onto the stored old version, which is written
                // only if its serialized data changed.
                if (synchronizationResult.isSynchronizeTrackedObjectsForcibly()) {
                    setInterfaceUrls(newTrackedObjectVersion.getPayloadEntry(), paramId, newTrackedObjectVersion);
                    if (!TrackedObjectType.PD_PARTNER.equals(trackedObjectType)) {
                        payload = newTrackedObjectVersion.getPayloadEntry().getDecompressedPayload();
                        cpiObjectModel = CpiObjectModel.create(
                            newTrackedObjectVersion,
                            payload
                        );
                        updateIfNecessary(
                            newTrackedObjectVersion,
                            oldTrackedObjectVersion,
                            cpiObjectModel,
                            batchMode
                        );
                        // The new version is not stored in this branch, so its payload is cleared
                        // once the URLs and fingerprint have been taken from it.
                        newTrackedObjectVersion.getPayloadEntry().clearPayload();
                    }
                }
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    newTrackedObjectVersion.getId(),
                    null,
                    newTrackedObjectVersion.getName(),
                    newTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false,
                    true,
                    0L,
                    0L
                );
                break;
            case OBJECT_IS_CREATED:
                log.debug("Last version not found for {} {}",
                    newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());
                // Partner objects are inserted as they are, without fingerprint, blob entry or
                // tagging; all other types go through the full store path below.
                if (TrackedObjectType.PD_PARTNER.equals(trackedObjectType)) {
                    trackedObjectDao.insert(newTrackedObjectVersion, batchMode);
                    cttObjectSynchronizationResult = createCttObjectSynchronizationResult(
                        newTrackedObjectVersion, payloadDownloadResult
                    );
                    eventPublisher.publishEvent(
                        new TrackedObjectCreatedEvent("Synchronization", new Date(), newTrackedObjectVersion, agent, batchMode)
                    );
                } else {
                    payload = newTrackedObjectVersion.getPayloadEntry().getDecompressedPayload();
                    cpiObjectModel = CpiObjectModel.create(newTrackedObjectVersion, payload);
                    newTrackedObjectVersion.getDeserializedAdditionalData().setFingerprint(cpiObjectModel.calculateFingerprint());

                    // Compression happens before the insert, so the stored blob is in the
                    // compressed form. The URLs are then read from the same entry through
                    // getDecompressedPayload, and the payload is cleared only after both steps
                    // have used it.
                    if (checkIfBlobstoreShouldBeCompressed(newTrackedObjectVersion.getDeserializedAdditionalData().getContentType())) {
                        newTrackedObjectVersion.getPayloadEntry().compress();
                    }
                    blobStoreEntryDao.insert(newTrackedObjectVersion.getPayloadEntry(), batchMode);
                    setInterfaceUrls(newTrackedObjectVersion.getPayloadEntry(), paramId, newTrackedObjectVersion);
                    newTrackedObjectVersion.getPayloadEntry().clearPayload();

                    objectVersionChangedByGarravanService.checkAndUpdateChangedByIfChangeWasTriggeredFromGarravanTool(
                        newTrackedObjectVersion, agent.getOrganizationId(), batchMode
                    );
                    // Serializing after the fingerprint, URLs and changed-by data are set makes
                    // the inserted row carry all three.
                    newTrackedObjectVersion.serializeAdditionalData();
                    trackedObjectDao.insert(newTrackedObjectVersion, batchMode);
                    taggingService.evaluateTrackedObjectWithTaggingRules(
                        newTrackedObjectVersion, synchronizationResult.getTaggingRules(), batchMode
                    );
                    cttObjectSynchronizationResult = createCttObjectSynchronizationResult(
                        newTrackedObjectVersion, payloadDownloadResult
                    );
                    eventPublisher.publishEvent(
                        new TrackedObjectCreatedEvent("Synchronization", new Date(), newTrackedObjectVersion, agent, batchMode)
                    );
                }
                break;
            case OBJECT_IS_DELETED:
                log.debug("Marked {} object {} as deleted.",
                    oldTrackedObjectVersion.getObjectType().getTitle(), oldTrackedObjectVersion.getName());
                // Deletion is only a flag on the last stored version; no new version or blob entry
                // is created.
                oldTrackedObjectVersion.setDeleted(true);
                trackedObjectDao.update(oldTrackedObjectVersion, batchMode);
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    oldTrackedObjectVersion.getId(),
                    null,
                    oldTrackedObjectVersion.getName(),
                    oldTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false, false, true
                );
                break;
        }
        return cttObjectSynchronizationResult;
    }

    /**
     * Appends trackedObject as the next revision of the chain that ends at
     * lastRegisteredTrackedObjectVersion: it takes the group id, points back to the old id and
     * gets the old revision plus one (revision 3 becomes 4). The order is blob insert, new version
     * insert, then the old version update, and finally deleteOldVersionsIfNecessary with the
     * product license.
     */
    void createNewVersionAndUpdatePrevious(TrackedObject lastRegisteredTrackedObjectVersion,
                                           TrackedObject trackedObject,
                                           String paramId,
                                           BlobStoreEntry blobStoreEntry, ProductLicense productLicense, boolean batchMode)
            throws IOException, LicenseException {
        trackedObject.setPreviousVersionId(lastRegisteredTrackedObjectVersion.getId());
        trackedObject.setGroupId(lastRegisteredTrackedObjectVersion.getGroupId());
        trackedObject.setRevision(lastRegisteredTrackedObjectVersion.getRevision() + 1);
        if (checkIfBlobstoreShouldBeCompressed(trackedObject.getDeserializedAdditionalData().getContentType())) {
            blobStoreEntry.compress();
        }
        blobStoreEntryDao.insert(blobStoreEntry, batchMode);
        setInterfaceUrls(blobStoreEntry, paramId, trackedObject);
        blobStoreEntry.clearPayload();
        // The organization id here comes from the previous version, whereas the creation path
        // takes it from the agent.
        objectVersionChangedByGarravanService.checkAndUpdateChangedByIfChangeWasTriggeredFromGarravanTool(
            trackedObject,
            lastRegisteredTrackedObjectVersion.getOrganizationId(), batchMode
        );
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, batchMode);
        // The new version's id is read only after its insert, so the forward link uses whatever id
        // the insert leaves on the object; the old version is serialized again before its update.
        lastRegisteredTrackedObjectVersion.setNextVersionId(trackedObject.getId());
        lastRegisteredTrackedObjectVersion.serializeAdditionalData();
        trackedObjectDao.update(lastRegisteredTrackedObjectVersion, batchMode);
        cpiObjectService.deleteOldVersionsIfNecessary(trackedObject, productLicense, batchMode);
    }

    /**
     * Runs the Service XPath over the decompressed payload and hands the list to the setter only
     * when it holds at least one value. A null or empty result therefore leaves any URLs already
     * on the object unchanged.
     */
    private void setInterfaceUrls(BlobStoreEntry blobStoreEntry, Consumer<List<String>> setter) {
        XpathEvaluator xpathEvaluator = new XpathEvaluator();
        List<String> urls = xpathEvaluator.getValuesUsingExpressionFromPayload(
            SERVICE_INTERFACE_XPATH, blobStoreEntry.getDecompressedPayload()
        );
        if (CollectionUtils.isNotEmpty(urls)) {
            setter.accept(urls);
        }
    }

    /**
     * Result for a newly created object: no previous id and the first flag true, plus the download
     * statistics of this run (defaults when nothing was downloaded).
     */
    private CttObjectSynchronizationResult createCttObjectSynchronizationResult(TrackedObject trackedObject,
                                                                                PayloadDownloadResult payloadDownloadResult) {
        return new CttObjectSynchronizationResult(
            trackedObject.getId(),
            null,
            trackedObject.getName(),
            trackedObject.getObjectType(),
            trackedObject.getGroupId(),
            true,
            false,
            payloadDownloadResult.getDownloadTime(),
            payloadDownloadResult.getPayloadSize()
        );
    }

    /**
     * True when the content type is blank or not in CONTENT_TYPES_WITHOUT_COMPRESSION. For
     * example, a blank type is compressed, while a type listed in that set is stored as is.
     */
    private boolean checkIfBlobstoreShouldBeCompressed(String contentType) {
        return !StringUtils.isNotBlank(contentType)
                || !PartnerDirectoryTrackedObjectsFactory.CONTENT_TYPES_WITHOUT_COMPRESSION.contains(contentType);
    }

    /**
     * Since && binds tighter than ||, the forced-sync flag only qualifies the unchanged case. A
     * created or updated binary parameter always qualifies, an unchanged one only under forced
     * sync, and a null object or any other type never does.
     */
    private boolean identifyIfBlobStoreEntryShouldBeInitialized(TrackedObject trackedObject,
                                                                ObjectVersionsPair objectVersionsPair,
                                                                boolean isSynchronizeTrackedObjectsForcibly) {
        return Optional.ofNullable(trackedObject).isPresent()
                && trackedObject.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER)
                && (objectVersionsPair.getType().equals(ObjectVersionsPair.Type.OBJECT_IS_CREATED)
                || objectVersionsPair.getType().equals(ObjectVersionsPair.Type.OBJECT_IS_UPDATED)
                || objectVersionsPair.getType().equals(ObjectVersionsPair.Type.OBJECT_IS_NOT_UPDATED) && isSynchronizeTrackedObjectsForcibly);
    }

    private PayloadDownloadResult createPayloadDownloadResultForBinaryParameter(String id, String pid, Agent agent) {
        // Timing spans only the facade call, and the elapsed nanoseconds are passed to the
        // factory. When no parameter is found, an empty PayloadDownloadResult is returned instead.
        long startTime = System.nanoTime();
        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOpt = partnerDirectoryParametersServiceFacade.retrieveBinaryParameter(
            id, pid, agent
        );
        long downloadTime = System.nanoTime() - startTime;
        return partnerDirectoryParameterOpt.map(partnerDirectoryParameter ->
                PartnerDirectoryTrackedObjectsFactory.createPayloadDownloadResult(partnerDirectoryParameter, downloadTime))
                .orElseGet(PayloadDownloadResult::new);
    }

    /**
     * Sets both the payload id and the entry object, so the id reference and the in-memory payload
     * refer to the same entry.
     */
    private void linkTrackedObjectWithBlobStoreEntry(TrackedObject trackedObject, BlobStoreEntry blobStoreEntry) {
        trackedObject.setPayloadId(blobStoreEntry.getId());
        trackedObject.setPayloadEntry(blobStoreEntry);
    }

    /**
     * Copies both URL lists and a fingerprint from the new model onto the old version, then
     * compares its serialized additional data before and after. The update is issued only when the
     * two strings differ, so a forced sync whose derived data is identical writes nothing.
     */
    private void updateIfNecessary(TrackedObject newTrackedObject, TrackedObject oldTrackedObject, CpiObjectModel cpiObjectModel, boolean batchMode) {
        String oldTrackedObjectAdditionalDataBeforeUpdate = oldTrackedObject.getAdditionalData();
        oldTrackedObject.getDeserializedAdditionalData().setInterfaceDeterminationUrls(
            newTrackedObject.getDeserializedAdditionalData().getInterfaceDeterminationUrls()
        );
        oldTrackedObject.getDeserializedAdditionalData().setEmbeddedInterfaceDeterminationUrls(
            newTrackedObject.getDeserializedAdditionalData().getEmbeddedInterfaceDeterminationUrls()
        );
        oldTrackedObject.getDeserializedAdditionalData().setFingerprint(cpiObjectModel.calculateFingerprint());
        oldTrackedObject.serializeAdditionalData();
        String oldTrackedObjectAdditionalDataAfterUpdate = oldTrackedObject.getAdditionalData();
        boolean objectHasBeenChanged = !oldTrackedObjectAdditionalDataBeforeUpdate.equals(oldTrackedObjectAdditionalDataAfterUpdate);
        if (objectHasBeenChanged) {
            trackedObjectDao.update(oldTrackedObject, batchMode);
        }
    }

    /**
     * The two checks are independent, so a paramId passing both fills both lists. Either list is
     * set only for binary parameters; other object types are never touched here.
     */
    private void setInterfaceUrls(BlobStoreEntry blobStoreEntry, String paramId, TrackedObject trackedObject) {
        if (PartnerDirectoryUtils.identifyInterfaceDeterminationObjectUsingParamId(paramId)
                && TrackedObjectType.BINARY_PARAMETER.equals(trackedObject.getObjectType())) {
            setInterfaceUrls(
                blobStoreEntry,
                urls -> trackedObject.getDeserializedAdditionalData().setInterfaceDeterminationUrls(urls)
            );
        }
        if (PartnerDirectoryUtils.identifyReceiverDeterminationObjectUsingParamId(paramId)
                && TrackedObjectType.BINARY_PARAMETER.equals(trackedObject.getObjectType())) {
            setInterfaceUrls(
                blobStoreEntry,
                urls -> trackedObject.getDeserializedAdditionalData().setEmbeddedInterfaceDeterminationUrls(urls)
            );
        }
    }

}
