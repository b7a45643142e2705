/*
 * Synchronizes one agent's B2B scenario integration objects with the agent's latest tracked Cloud
 * TPM objects: it creates integration objects for new scenarios, refreshes or restores existing
 * ones and flags as deleted those whose scenario is gone. syncWithAgent decides whether any work
 * is needed, splits the stored integration objects by their deleted flag and hands both hash lists
 * to processIntegrationObjects. That method matches each current scenario name against those
 * hashes and sends names to createIntegrationObjects or updateIntegrationObjects. Both builders
 * share one prepareB2BScenarioObjectData routine, which fills agreement, partner-directory and
 * iFlow details from tracked-object links. Every DAO call receives the same batchMode flag.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.service.IntegrationObjectService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class CloudTpmIntegrationObjectsSynchronizationService {

    private final IntegrationObjectDao integrationObjectDao;
    private final TrackedObjectDao trackedObjectDao;
    private final CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    private final IntegrationObjectService integrationObjectService;
    /**
     * Compiled once at construction; its named groups are read in
     * handlePartnerDirectoryStringParameters to split an AGREEMENT_PLAIN_ID payload into
     * sender-side fields.
     */
    private final Pattern agreementPlainIdRegex;

    /**
     * The pattern comes from the irt.ctt.agreement-plain-id-regexp property, falling back to the
     * inline default, which cuts the value at single, double and quadruple hyphens into named
     * groups; a pattern that does not compile makes Pattern.compile throw, so the bean is never
     * created.
     */
    public CloudTpmIntegrationObjectsSynchronizationService(
        IntegrationObjectDao integrationObjectDao,
        TrackedObjectDao trackedObjectDao,
        CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao,
        IntegrationObjectService integrationObjectService,
        @Value("${irt.ctt.agreement-plain-id-regexp:^(?<senderAdapterType>.*?)(?=-)-(?<senderDocumentStandard>.*?)(?=--)--(?<senderDocumentVersion>.*?)(?=-)-(?<initiatorSenderId>.*?)(?=-)-(?<initiatorSenderQualifier>.*?)(?=----)----(?<initiatorReceiverId>.*?)(?=-)-(?<initiatorReceiverQualifier>.*?)(?=----)----(?<senderMessageType>.*?)$}") String agreementPlainIdRegexString
    ) {
        this.integrationObjectDao = integrationObjectDao;
        this.trackedObjectDao = trackedObjectDao;
        this.cpiIntegrationObjectDataDao = cpiIntegrationObjectDataDao;
        this.integrationObjectService = integrationObjectService;
        this.agreementPlainIdRegex = Pattern.compile(agreementPlainIdRegexString);
    }

    /**
     * Runs as one transaction, so the inserts, updates and deleted-flag changes made for an agent
     * are committed together. The scenario change summary in synchronizationResult is used only to
     * decide whether to run and which scenarios get rebuilt data; the actual scenario set is
     * reread from the DAOs.
     */
    @Transactional
    public void syncWithAgent(Agent agent, CttSynchronizationResult synchronizationResult) {
        log.debug("#syncWithAgent(Agent agent, CttSynchronizationResult synchronizationResult): {}", agent);

        // Fixed to true and passed to every DAO and service call made during this synchronization.
        boolean batchMode = true;

        // Rejected before any read, so a virtual agent never has its integration objects touched.
        if (agent.isVirtual()) {
            throw new IllegalStateException("Synchronization is not supported for virtual agents. " +
                "You can change 'virtual' attribute on the Agents Configuration view.");
        }

        // This flag both bypasses the early return below and, in updateIntegrationObjects, forces
        // every matched scenario's B2B data to be rebuilt even when the scenario itself did not
        // change.
        boolean synchronizeIntegrationObjectsForcibly = agent.getDeserializedAdditionalData().isSynchronizeIntegrationObjectsForcibly();

        // Any created, updated or deleted CLOUD_B2B_SCENARIO id counts as a change; the three sets
        // are checked in turn and evaluation stops at the first non-empty one.
        boolean b2bScenariosWereChanged = CollectionUtils.isNotEmpty(synchronizationResult.getObjectInfoByObjectType(
            TrackedObjectType.CLOUD_B2B_SCENARIO).getCreatedObjectIds())
            || CollectionUtils.isNotEmpty(synchronizationResult.getObjectInfoByObjectType(
            TrackedObjectType.CLOUD_B2B_SCENARIO).getUpdatedObjectIds())
            || CollectionUtils.isNotEmpty(synchronizationResult.getObjectInfoByObjectType(
            TrackedObjectType.CLOUD_B2B_SCENARIO).getDeletedObjectIds());

        // With no scenario change and no forcing, nothing is written, not even last
        // synchronization dates.
        if (!synchronizeIntegrationObjectsForcibly && !b2bScenariosWereChanged) {
            return;
        }

        // Only the right element of each updated pair is kept; updateIntegrationObjects compares
        // these values with the scenario tracked object ids to choose which scenarios get fresh
        // B2B data.
        List<String> updatedObjectIds = synchronizationResult.getObjectInfoByObjectType(TrackedObjectType.CLOUD_B2B_SCENARIO)
            .getUpdatedObjectIds().stream().map(Pair::getRight).toList();

        // Both lists are filled from the agent's stored B2B integration objects and then mutated
        // by processIntegrationObjects, which removes each matched hash from the first list.
        List<String> hashesOfExistedIntegrationObjects = new ArrayList<>();
        List<String> hashesOfDeletedIntegrationObjects = new ArrayList<>();

        List<IntegrationObject> b2bScenarioIntegrationObjects = getB2bScenarioIntegrationObjects(agent, batchMode);

        for (IntegrationObject b2bScenarioIntegrationObject : b2bScenarioIntegrationObjects) {
            String hash = b2bScenarioIntegrationObject.getHash();

            if (b2bScenarioIntegrationObject.isDeleted()) {
                hashesOfDeletedIntegrationObjects.add(hash);
            } else {
                hashesOfExistedIntegrationObjects.add(hash);
            }
        }

        // Must run before the deletion step below, because only after it has removed every matched
        // hash does the first list hold just the orphans.
        processIntegrationObjects(
            hashesOfExistedIntegrationObjects,
            hashesOfDeletedIntegrationObjects,
            updatedObjectIds,
            synchronizeIntegrationObjectsForcibly,
            agent,
            batchMode
        );

        // hashes still left here have no matching B2B scenario anymore
        if (!hashesOfExistedIntegrationObjects.isEmpty()) {
            // Passes a literal true as the batch argument and stamps the current time as the last
            // synchronization date of each orphan.
            integrationObjectDao.setDeletedFlagTrueAndUpdateLastSyncDateByAgentIdAndByHashes(agent.getId(),
                hashesOfExistedIntegrationObjects, new Date(), true);
        }
    }

    /**
     * Classifies each current scenario name by the hash of its name. For example, with scenarios
     * A, B and C, a live integration object for A and a deleted one for B, A goes to update, B is
     * counted as restored and also updated, and C is created. Creation runs first, then updates,
     * then restored objects get their deleted flag cleared.
     */
    private void processIntegrationObjects(
        List<String> hashesOfExistedIntegrationObjects,
        List<String> hashesOfDeletedIntegrationObjects,
        List<String> updatedObjectIds,
        boolean synchronizeIntegrationObjectsForcibly,
        Agent agent,
        boolean batchMode
    ) {

        // Keyed by name because integration objects are matched through
        // CpiIntegrationObjectData.buildHash of the scenario name.
        Map<String, TrackedObject> nameToB2bScenarioMap = getNameToB2bScenarioMap(agent, batchMode);

        // The agreement, template and partner maps are loaded once per run and shared by every
        // scenario built below, so per-scenario work only has to query links and string
        // parameters.
        Map<String, TrackedObject> idToAgreementTemplateMap = getIdToTrackedObjectMapByType(
            agent,
            TrackedObjectType.CLOUD_AGREEMENT_TEMPLATE,
            batchMode
        );
        Map<String, TrackedObject> idToAgreementMap = getIdToTrackedObjectMapByType(
            agent,
            TrackedObjectType.CLOUD_AGREEMENT,
            batchMode
        );
        Map<String, TrackedObject> idToSapTpmPartnersMap = getSapTpmPartnersMap(agent, batchMode);

        // The counters feed only the debug log; newCount always equals the size of
        // namesOfNewIntegrationObjects.
        int newCount = 0, restoredCount = 0;
        List<String> namesOfNewIntegrationObjects = new ArrayList<>();
        List<String> namesOfIntegrationObjectsForUpdate = new ArrayList<>();
        List<String> restoredObjectsHashes = new ArrayList<>();

        for (String b2bScenarioName : nameToB2bScenarioMap.keySet()) {
            // createIntegrationObjects and updateIntegrationObjects derive hashes with the same
            // function, so the hash here, the stored hash and the update search all agree.
            String hash = CpiIntegrationObjectData.buildHash(b2bScenarioName);

            if (hashesOfExistedIntegrationObjects.contains(hash)) {
                // Removing the hash is what tells the caller this object still has a scenario;
                // anything not removed is later flagged deleted.
                hashesOfExistedIntegrationObjects.remove(hash);
                namesOfIntegrationObjectsForUpdate.add(b2bScenarioName);
                continue;
            }

            // A restored hash stays in the deleted list; it is also queued for update so its data
            // is refreshed before its deleted flag is cleared below.
            if (hashesOfDeletedIntegrationObjects.contains(hash)) {
                restoredCount++;
                restoredObjectsHashes.add(hash);
                namesOfIntegrationObjectsForUpdate.add(b2bScenarioName);
                continue;
            }

            newCount++;
            namesOfNewIntegrationObjects.add(b2bScenarioName);
        }

        log.debug("{} new B2B Scenario integration objects will be created, " +
                "{} B2B Scenario integration objects will be restored",
            newCount, restoredCount
        );

        if (!namesOfNewIntegrationObjects.isEmpty()) {
            createIntegrationObjects(
                namesOfNewIntegrationObjects,
                agent,
                IntegrationObjectType.B2B_SCENARIO,
                nameToB2bScenarioMap,
                idToAgreementTemplateMap,
                idToAgreementMap,
                idToSapTpmPartnersMap,
                batchMode
            );
        }

        if (!namesOfIntegrationObjectsForUpdate.isEmpty()) {
            updateIntegrationObjects(
                namesOfIntegrationObjectsForUpdate,
                agent,
                IntegrationObjectType.B2B_SCENARIO,
                nameToB2bScenarioMap,
                idToAgreementTemplateMap,
                idToAgreementMap,
                idToSapTpmPartnersMap,
                updatedObjectIds,
                synchronizeIntegrationObjectsForcibly,
                batchMode
            );
        }

        // Runs after updateIntegrationObjects, so restored objects already carry current data when
        // they become visible again.
        if (!restoredObjectsHashes.isEmpty()) {
            integrationObjectDao.setDeletedFlagFalseAndUpdateLastSyncDateByAgentIdAndByHashes(agent.getId(),
                restoredObjectsHashes, new Date(), batchMode);
        }
    }

    /**
     * Sets no deleted filter here; the caller separates the returned objects by isDeleted itself.
     */
    private List<IntegrationObject> getB2bScenarioIntegrationObjects(Agent agent, boolean batchMode) {
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(agent.getOrganizationId());
        integrationObjectSearchCriteria.setObjectType(IntegrationObjectType.B2B_SCENARIO);
        integrationObjectSearchCriteria.setAgentId(agent.getId());

        return integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria, batchMode);
    }

    /**
     * Only the latest, non-deleted version of each scenario is returned, so a scenario deleted in
     * the tracked data is absent and its integration object ends up flagged deleted.
     */
    private Map<String, TrackedObject> getNameToB2bScenarioMap(Agent agent, boolean batchMode) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CLOUD_B2B_SCENARIO));
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);

        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
        return Utils.buildIdToObjectMap(trackedObjects, TrackedObject::getName);
    }

    /**
     * Keyed by id because link rows refer to parent and child objects by id; objects that are not
     * latest or are deleted are absent, and lookups for them return null.
     */
    private Map<String, TrackedObject> getIdToTrackedObjectMapByType(Agent agent, TrackedObjectType trackedObjectType, boolean batchMode) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(trackedObjectType));
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);

        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
        return Utils.buildIdToObjectMap(trackedObjects, TrackedObject::getId);
    }

    /**
     * Keeps only partners whose name starts with "SAP_TPM_"; a scenario linked to any other
     * partner gets no partner-directory fields, because its lookup in this map returns null.
     */
    private Map<String, TrackedObject> getSapTpmPartnersMap(Agent agent, boolean batchMode) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.PD_PARTNER));
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);

        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode).stream()
            .filter(trackedObject -> trackedObject.getName().startsWith("SAP_TPM_"))
            .toList();

        return Utils.buildIdToObjectMap(trackedObjects, TrackedObject::getId);
    }

    /**
     * Every name here came from the key set of b2bScenarioTrackedObjectsMap, so the map lookup
     * below returns a scenario. Each scenario yields one object data row and one integration
     * object.
     */
    private void createIntegrationObjects(
        List<String> namesOfNewIntegrationObjects,
        Agent agent,
        IntegrationObjectType objectType,
        Map<String, TrackedObject> b2bScenarioTrackedObjectsMap,
        Map<String, TrackedObject> idToAgreementTemplateMap,
        Map<String, TrackedObject> idToAgreementMap,
        Map<String, TrackedObject> idToSapTpmPartnerMap,
        boolean batchMode
    ) {

        for (String b2bScenarioName : namesOfNewIntegrationObjects) {
            TrackedObject b2bScenarioTrackedObject = b2bScenarioTrackedObjectsMap.get(b2bScenarioName);

            B2BScenarioObjectData b2bScenarioObjectData = prepareB2BScenarioObjectData(idToAgreementTemplateMap, idToAgreementMap, idToSapTpmPartnerMap, batchMode, b2bScenarioTrackedObject);

            CpiIntegrationObjectData cpiIntegrationObjectData = new CpiIntegrationObjectData();
            cpiIntegrationObjectData.setExternalId(b2bScenarioTrackedObject.getExternalId());
            cpiIntegrationObjectData.setTechnicalName(b2bScenarioName);
            cpiIntegrationObjectData.setDisplayedName(b2bScenarioTrackedObject.getDisplayedName());
            // Creation date and author come from the TPM values stored in the scenario's
            // additional data, while modification details come from the tracked object itself.
            cpiIntegrationObjectData.setCreationDate(b2bScenarioTrackedObject.getDeserializedAdditionalData().getTpmObjectCreatedAt());
            cpiIntegrationObjectData.setCreatedBy(b2bScenarioTrackedObject.getDeserializedAdditionalData().getTpmObjectCreatedBy());
            cpiIntegrationObjectData.setModificationDate(b2bScenarioTrackedObject.getLastChangeDate());
            cpiIntegrationObjectData.setModifiedBy(b2bScenarioTrackedObject.getChangeBy());
            cpiIntegrationObjectData.getDeserializedAdditionalData().setTrackedObjectId(b2bScenarioTrackedObject.getId());
            cpiIntegrationObjectData.getDeserializedAdditionalData().setB2BScenarioObjectData(b2bScenarioObjectData);
            // The deserialized fields set above reach the stored form only through this call, so
            // it has to precede the insert.
            cpiIntegrationObjectData.serializeAdditionalData();

            IntegrationObject integrationObject = new IntegrationObject();
            integrationObject.setOrganizationId(agent.getOrganizationId());
            integrationObject.setAgentId(agent.getId());
            // The hash is built the same way as in processIntegrationObjects, so the next
            // synchronization can match this object by name.
            integrationObject.setHash(CpiIntegrationObjectData.buildHash(b2bScenarioName));
            integrationObject.setTitle(b2bScenarioName);
            integrationObject.setTrackedObjectGroupId(b2bScenarioTrackedObject.getGroupId());
            integrationObject.setLastSynchronizationDate(new Date());
            integrationObject.setObjectData(cpiIntegrationObjectData);
            integrationObject.setObjectType(objectType);
            integrationObject.setHcpObjectDataId(cpiIntegrationObjectData.getId());

            // Inserts the object data row first, then the integration object that carries it.
            cpiIntegrationObjectDataDao.insert(cpiIntegrationObjectData, batchMode);
            integrationObjectDao.insert(integrationObject, batchMode);
        }
    }

    /**
     * Reloads the matched integration objects through the service with object data initialized,
     * then refreshes each from its scenario. Creation date and creator are left as first stored;
     * only display name, modification details, group and tracked object id are always refreshed.
     */
    private void updateIntegrationObjects(
        List<String> namesOfIntegrationObjectsForUpdate,
        Agent agent,
        IntegrationObjectType integrationObjectType,
        Map<String, TrackedObject> b2bScenarioTrackedObjectsMap,
        Map<String, TrackedObject> idToAgreementTemplateMap,
        Map<String, TrackedObject> idToAgreementMap,
        Map<String, TrackedObject> idToSapTpmPartnerMap,
        List<String> updatedObjectIds,
        boolean synchronizeIntegrationObjectsForcibly,
        boolean batchMode
    ) {

        IntegrationObjectSearchCriteria searchCriteria = new IntegrationObjectSearchCriteria(agent.getOrganizationId());
        searchCriteria.setAgentId(agent.getId());
        // Maps each name to its hash, giving one search over all names instead of one query per
        // object.
        searchCriteria.setIntegrationObjectHashes(Utils.getValuesList(namesOfIntegrationObjectsForUpdate, CpiIntegrationObjectData::buildHash));
        searchCriteria.setInitObjectData(true);

        List<IntegrationObject> integrationObjects = integrationObjectService.searchByCriteria(searchCriteria, batchMode);

        for (IntegrationObject preparedIntegrationObject : integrationObjects) {
            preparedIntegrationObject.setLastSynchronizationDate(new Date());
            preparedIntegrationObject.setObjectType(integrationObjectType);
            // The scenario is found again by the stored technical name, which equals the name
            // whose hash matched in processIntegrationObjects.
            TrackedObject b2bScenarioTrackedObject = b2bScenarioTrackedObjectsMap.get(preparedIntegrationObject.getCpiIntegrationObjectData().getTechnicalName());
            preparedIntegrationObject.setTrackedObjectGroupId(b2bScenarioTrackedObject.getGroupId());
            CpiIntegrationObjectData cpiIntegrationObjectData = preparedIntegrationObject.getCpiIntegrationObjectData();
            cpiIntegrationObjectData.setDisplayedName(b2bScenarioTrackedObject.getDisplayedName());
            cpiIntegrationObjectData.setModificationDate(b2bScenarioTrackedObject.getLastChangeDate());
            cpiIntegrationObjectData.setModifiedBy(b2bScenarioTrackedObject.getChangeBy());
            cpiIntegrationObjectData.getDeserializedAdditionalData().setTrackedObjectId(b2bScenarioTrackedObject.getId());

            // Otherwise the previously stored B2B data is kept as is, which also holds for a
            // restored object whose scenario is not in the updated set.
            if (updatedObjectIds.contains(b2bScenarioTrackedObject.getId()) || synchronizeIntegrationObjectsForcibly) {
                B2BScenarioObjectData b2bScenarioObjectData = prepareB2BScenarioObjectData(idToAgreementTemplateMap, idToAgreementMap, idToSapTpmPartnerMap, batchMode, b2bScenarioTrackedObject);
                cpiIntegrationObjectData.getDeserializedAdditionalData().setB2BScenarioObjectData(b2bScenarioObjectData);
            }

            // Serialized in every case, because the tracked object id in the additional data may
            // have changed even when the B2B data was not rebuilt.
            cpiIntegrationObjectData.serializeAdditionalData();

            cpiIntegrationObjectDataDao.update(cpiIntegrationObjectData, batchMode);
            integrationObjectDao.update(preparedIntegrationObject, batchMode);
        }
    }

    /**
     * Fills the scenario's own fields and then lets three helpers add agreement, partner-directory
     * and iFlow details; each helper returns early when its link or lookup is missing, so those
     * fields may stay unset.
     */
    private B2BScenarioObjectData prepareB2BScenarioObjectData(Map<String, TrackedObject> idToAgreementTemplateMap, Map<String, TrackedObject> idToAgreementMap, Map<String, TrackedObject> idToSapTpmPartnerMap, boolean batchMode, TrackedObject b2bScenarioTrackedObject) {
        B2BScenarioObjectData b2bScenarioObjectData = new B2BScenarioObjectData();

        b2bScenarioObjectData.setB2bScenarioName(b2bScenarioTrackedObject.getDisplayedName());
        b2bScenarioObjectData.setDirection(b2bScenarioTrackedObject.getDeserializedAdditionalData().getB2bScenarioDirection());
        b2bScenarioObjectData.setInitiator(b2bScenarioTrackedObject.getDeserializedAdditionalData().getInitiator());
        b2bScenarioObjectData.setReactor(b2bScenarioTrackedObject.getDeserializedAdditionalData().getReactor());
        b2bScenarioObjectData.setActivated(b2bScenarioTrackedObject.getDeserializedAdditionalData().isActivated());

        handleAgreementsAndAgreementTemplates(b2bScenarioObjectData, b2bScenarioTrackedObject.getId(), idToAgreementTemplateMap, idToAgreementMap, batchMode);
        handlePartnerDirectoryStringParameters(b2bScenarioObjectData, b2bScenarioTrackedObject, idToSapTpmPartnerMap, batchMode);
        handleIFlows(b2bScenarioObjectData, b2bScenarioTrackedObject, batchMode);
        return b2bScenarioObjectData;
    }

    /**
     * The agreement is a parent of the scenario and the template is a child of the agreement; only
     * the first link of each is used, and both must be in the latest non-deleted maps. The stored
     * agreement and template ids are the tracked objects' names, not their tracked ids.
     */
    private void handleAgreementsAndAgreementTemplates(B2BScenarioObjectData b2bScenarioObjectData, String b2bScenarioTrackedObjectId, Map<String, TrackedObject> idToAgreementTemplateMap, Map<String, TrackedObject> idToAgreementMap, boolean batchMode) {
        List<TrackedObjectToTrackedObjectLink> agreementLinks = trackedObjectDao.getTrackedObjectLinksByChildIdsAndParentObjectTypes(Collections.singletonList(b2bScenarioTrackedObjectId), Collections.singletonList(TrackedObjectType.CLOUD_AGREEMENT), batchMode);
        if (agreementLinks.isEmpty()) {
            return;
        }
        String agreementId = agreementLinks.get(0).getParentId();
        TrackedObject agreement = idToAgreementMap.get(agreementId);
        if (agreement == null) {
            return;
        }
        b2bScenarioObjectData.setAgreementId(agreement.getName());
        b2bScenarioObjectData.setAgreementName(agreement.getDisplayedName());

        // The link direction is reversed here: the agreement id is the parent and the template is
        // found among its children.
        List<TrackedObjectToTrackedObjectLink> agreementTemplateLinks = trackedObjectDao.getTrackedObjectLinksByParentIdsAndChildObjectTypes(Collections.singletonList(agreement.getId()), Collections.singletonList(TrackedObjectType.CLOUD_AGREEMENT_TEMPLATE), batchMode);
        if (agreementTemplateLinks.isEmpty()) {
            return;
        }
        String agreementTemplateId = agreementTemplateLinks.get(0).getChildId();
        TrackedObject agreementTemplate = idToAgreementTemplateMap.get(agreementTemplateId);
        if (agreementTemplate != null) {
            b2bScenarioObjectData.setAgreementTemplateId(agreementTemplate.getName());
            b2bScenarioObjectData.setAgreementTemplateName(agreementTemplate.getDisplayedName());
        }
    }

    /**
     * The partner is the first PD_PARTNER child of the scenario and must be a SAP_TPM_ partner
     * from the map. Its string parameters are then loaded in one search by name, and each payload
     * is routed by name suffix into sender (initiator) or receiver (reactor) fields.
     */
    private void handlePartnerDirectoryStringParameters(B2BScenarioObjectData b2bScenarioObjectData, TrackedObject b2bScenarioTrackedObject, Map<String, TrackedObject> idToSapTpmPartnerMap, boolean batchMode) {
        List<TrackedObjectToTrackedObjectLink> pdPartnerLinks = trackedObjectDao.getTrackedObjectLinksByParentIdsAndChildObjectTypes(Collections.singletonList(b2bScenarioTrackedObject.getId()), Collections.singletonList(TrackedObjectType.PD_PARTNER), batchMode);
        if (pdPartnerLinks.isEmpty()) {
            return;
        }
        String pdPartnerID = pdPartnerLinks.get(0).getChildId();
        TrackedObject partnerDirectoryTrackedObject = idToSapTpmPartnerMap.get(pdPartnerID);
        if (partnerDirectoryTrackedObject == null) {
            return;
        }
        b2bScenarioObjectData.setPdPartner(partnerDirectoryTrackedObject.getName());

        // Parameter names join the partner name and a suffix with a pipe; for a partner named
        // SAP_TPM_P1 the first name searched is SAP_TPM_P1|AGREEMENT_PLAIN_ID.
        String pdName = partnerDirectoryTrackedObject.getName();

        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(b2bScenarioTrackedObject.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(b2bScenarioTrackedObject.getAgentId());
        trackedObjectSearchCriteria.setObjectNames(Arrays.asList(
            String.format("%s|AGREEMENT_PLAIN_ID", pdName),
            String.format("%s|SAP_TPM_SND_Sender_ID", pdName),
            String.format("%s|SAP_TPM_SND_Receiver_ID", pdName),
            String.format("%s|SAP_EDI_REC_Sender_ID", pdName),
            String.format("%s|SAP_EDI_REC_Sender_ID_Qualifier", pdName),
            String.format("%s|SAP_EDI_REC_Receiver_ID", pdName),
            String.format("%s|SAP_EDI_REC_Receiver_ID_Qualifier", pdName),
            String.format("%s|SAP_EDI_REC_Message_Type", pdName),
            String.format("%s|SAP_EDI_REC_Document_Standard", pdName),
            String.format("%s|SAP_COM_REC_Adapter_Type", pdName),
            String.format("%s|SAP_EDI_REC_Message_Version", pdName)
        ));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.STRING_PARAMETER));
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);
        List<TrackedObject> stringParameterTrackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
        for (TrackedObject stringParameterTrackedObject : stringParameterTrackedObjects) {
            String stringParameterName = stringParameterTrackedObject.getName();
            // The payload is loaded onto the tracked object first, and only then can its entry be
            // turned into a string.
            trackedObjectDao.initPayload(stringParameterTrackedObject, batchMode);
            stringParameterTrackedObject.getPayloadEntry().stringifyPayload();
            String stringifiedPayload = stringParameterTrackedObject.getPayloadEntry().getStringifiedPayload();
            // The order of these suffix checks does not matter: a name ending in _Qualifier never
            // also ends in _ID, so each parameter reaches exactly one branch. Names matching no
            // branch are ignored.
            if (stringParameterName.endsWith("|AGREEMENT_PLAIN_ID")) {
                // With the default pattern, AS2-X12--4010-S1-ZZ----R1-01----850 gives adapter type
                // AS2, standard X12, version 4010, sender qualifier ZZ, receiver qualifier 01 and
                // message type 850. The sender and receiver ids matched by the pattern are not
                // read here; they come from their own parameters.
                Matcher matcher = agreementPlainIdRegex.matcher(stringifiedPayload);
                // If the payload does not fit the pattern, all six sender-side fields stay unset.
                if (matcher.find()) {
                    b2bScenarioObjectData.setSenderAdapterType(matcher.group("senderAdapterType"));
                    b2bScenarioObjectData.setSenderDocumentStandard(matcher.group("senderDocumentStandard"));
                    b2bScenarioObjectData.setSenderMessageVersion(matcher.group("senderDocumentVersion"));
                    b2bScenarioObjectData.setInitiatorSenderQualifier(matcher.group("initiatorSenderQualifier"));
                    b2bScenarioObjectData.setInitiatorReceiverQualifier(matcher.group("initiatorReceiverQualifier"));
                    b2bScenarioObjectData.setSenderMessageType(matcher.group("senderMessageType"));
                }
            } else if (stringParameterName.endsWith("|SAP_TPM_SND_Sender_ID")) {
                b2bScenarioObjectData.setInitiatorSenderId(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_TPM_SND_Receiver_ID")) {
                b2bScenarioObjectData.setInitiatorReceiverId(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Sender_ID")) {
                b2bScenarioObjectData.setReactorSenderId(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Sender_ID_Qualifier")) {
                b2bScenarioObjectData.setReactorSenderQualifier(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Receiver_ID")) {
                b2bScenarioObjectData.setReactorReceiverId(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Receiver_ID_Qualifier")) {
                b2bScenarioObjectData.setReactorReceiverQualifier(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Message_Type")) {
                b2bScenarioObjectData.setReceiverMessageType(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Document_Standard")) {
                b2bScenarioObjectData.setReceiverDocumentStandard(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_COM_REC_Adapter_Type")) {
                b2bScenarioObjectData.setReceiverAdapterType(stringifiedPayload);
            } else if (stringParameterName.endsWith("|SAP_EDI_REC_Message_Version")) {
                b2bScenarioObjectData.setReceiverMessageVersion(stringifiedPayload);
            }
        }
    }

    /**
     * Loads each CPI_IFLOW child of the scenario and compares its ProcessDirect sender URLs with
     * the scenario's custom mapping, pre and post iFlow URLs to name the main, pre and post
     * iFlows. If several iFlows match the same role, the one processed last wins.
     */
    private void handleIFlows(B2BScenarioObjectData b2bScenarioObjectData, TrackedObject b2bScenarioTrackedObject, boolean batchMode) {
        List<TrackedObjectToTrackedObjectLink> iflowLinks = trackedObjectDao.getTrackedObjectLinksByParentIdsAndChildObjectTypes(Collections.singletonList(b2bScenarioTrackedObject.getId()), Collections.singletonList(TrackedObjectType.CPI_IFLOW), batchMode);
        if (iflowLinks.isEmpty()) {
            return;
        }
        for (TrackedObjectToTrackedObjectLink link : iflowLinks) {
            // Each link costs one getById call.
            TrackedObject iflowTrackedObject = trackedObjectDao.getById(link.getChildId(), batchMode);
            for (SenderMetadata senderMetadata : iflowTrackedObject.getDeserializedAdditionalData().getSenderMetadataList()) {
                String senderMetadataUrl = senderMetadata.getUrl();
                // Sender entries that are not ProcessDirect or that have no URL are skipped.
                if ("ProcessDirect".equals(senderMetadata.getComponentType()) && senderMetadataUrl != null) {
                    // When one URL equals more than one of the scenario's URLs, main takes
                    // precedence over pre, and pre over post.
                    if (senderMetadataUrl.equals(b2bScenarioTrackedObject.getDeserializedAdditionalData().getCustomMappingIFlowUrl())) {
                        b2bScenarioObjectData.setMainIflowTechnicalName(iflowTrackedObject.getName());
                        // Leaves only this iFlow's sender loop, so each iFlow fills at most one
                        // role and the remaining links are still checked.
                        break;
                    } else if (senderMetadataUrl.equals(b2bScenarioTrackedObject.getDeserializedAdditionalData().getPreIFlowUrl())) {
                        b2bScenarioObjectData.setPreIflowTechnicalName(iflowTrackedObject.getName());
                        break;
                    } else if (senderMetadataUrl.equals(b2bScenarioTrackedObject.getDeserializedAdditionalData().getPostIFlowUrl())) {
                        b2bScenarioObjectData.setPostIflowTechnicalName(iflowTrackedObject.getName());
                        break;
                    }
                }
            }
        }
    }
}
