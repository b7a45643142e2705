/*
 * Reads the integration objects of one agent's system and records them as versioned tracked
 * objects. synchronize looks up the agent, then runs synchronizeType for each requested type.
 * synchronizeType gathers the system's objects through one shared SystemObjects, loads the last
 * registered, not deleted versions by name, and hands both maps to synchronizeObjects. For each
 * system object, synchronizeObject compares a SHA-256 fingerprint and the version with the last
 * version, and stores a new version only when one differs; iflows then get their scripts and
 * mappings synchronized as linked children. Registered objects missing on the system are marked
 * deleted, and counts and ids accumulate on the per-type result item.
 */
package com.garravan.irt.changetracking.synchronization;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.client.SecurityContentClient;
import com.garravan.integration.cpi.entity.designtime_artifacts.CpiArtifact;
import com.garravan.integration.cpi.entity.designtime_artifacts.IntegrationPackage;
import com.garravan.integration.cpi.entity.security.SecurityContent;
import com.garravan.irt.changetracking.CpiObjectService;
import com.garravan.irt.changetracking.IFlowArchives;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.TrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.event.TrackedObjectCreatedEvent;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * The synchronization engine behind CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE: reads the
 * Cloud Integration objects of the request's agent from its system and registers them as tracked
 * objects (new objects, new versions when the content changed, deleted objects). Iflow scripts
 * and mappings become child objects linked to their iflow version.
 */
@Slf4j
@Service("trackedObjectsSynchronizationService")
@RequiredArgsConstructor
public class TrackedObjectsSynchronizationService {

    /**
     * User name given to TrackedObjectCreatedEvent for objects created by a synchronization run.
     */
    public static final String SYNCHRONIZATION_USER = "Synchronization";

    /**
     * Maps the artifact type string the system reports to a tracked type, and an iflow may arrive
     * under either spelling. Strings not listed here are tried as enum constant names in
     * SystemObjects.enumValue.
     */
    static final Map<String, TrackedObjectType> ARTIFACT_TYPES = Map.of(
        "IntegrationFlow", TrackedObjectType.CPI_IFLOW,
        "IFLOW", TrackedObjectType.CPI_IFLOW,
        "ValueMapping", TrackedObjectType.VALUE_MAPPING,
        "ScriptCollection", TrackedObjectType.SCRIPT_COLLECTION,
        "MessageMapping", TrackedObjectType.CPI_MESSAGE_MAPPING,
        "FunctionLibraries", TrackedObjectType.CPI_FUNCTION_LIBRARIES,
        "ImportedArchives", TrackedObjectType.CPI_IMPORTED_ARCHIVES
    );
    /**
     * Types that run when the request names none, in enum order; a requested type outside this set
     * fails its own result item instead of being synchronized.
     */
    static final Set<TrackedObjectType> SUPPORTED_TYPES = EnumSet.of(
        TrackedObjectType.PACKAGE, TrackedObjectType.CPI_IFLOW, TrackedObjectType.VALUE_MAPPING,
        TrackedObjectType.SCRIPT_COLLECTION, TrackedObjectType.CPI_MESSAGE_MAPPING, TrackedObjectType.CPI_FUNCTION_LIBRARIES,
        TrackedObjectType.CPI_IMPORTED_ARCHIVES, TrackedObjectType.USER_CREDENTIALS, TrackedObjectType.SECURE_PARAMETER,
        TrackedObjectType.OAUTH2_CLIENT_CREDENTIALS
    );
    /**
     * Collection name passed to SecurityContentClient.findAll for each security content type.
     */
    static final Map<TrackedObjectType, String> SECURITY_CONTENT_COLLECTIONS = Map.of(
        TrackedObjectType.USER_CREDENTIALS, SecurityContentClient.USER_CREDENTIALS,
        TrackedObjectType.OAUTH2_CLIENT_CREDENTIALS, SecurityContentClient.OAUTH2_CLIENT_CREDENTIALS,
        TrackedObjectType.SECURE_PARAMETER, SecurityContentClient.SECURE_PARAMETERS
    );
    // Resource folders of an iflow archive and the child type of their files
    static final Map<String, TrackedObjectType> IFLOW_RESOURCE_TYPES = Map.of(
        "script/", TrackedObjectType.SCRIPT,
        "mapping/", TrackedObjectType.CPI_MESSAGE_MAPPING
    );

    // Packages and security material are stored as their JSON
    private static final ObjectMapper PAYLOAD_MAPPER = new ObjectMapper().findAndRegisterModules();

    private final AgentDao agentDao;
    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final CpiObjectService cpiObjectService;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final SecurityContentClient securityContentClient;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Runs the request and answers with its finished event carrying the request's event headers.
     * A failure of a type is recorded on its result item (see checkIfSynchronizationIsNotFailed),
     * never thrown, so the requester always gets its answer.
     */
    public SynchronizationFinishedEvent synchronize(@Header("synchronizationRequest") CttSynchronizationRequest synchronizationRequest,
                                                    @Header("organizationId") String organizationId) {
        log.debug("#synchronize: synchronizationRequest = {}, organizationId = {}", synchronizationRequest, organizationId);
        if (synchronizationRequest == null) {
            throw new ApplicationException("Synchronization request is not defined");
        }
        // A blank id is replaced by a random UUID, so the result and the finished event always
        // carry an id.
        String synchronizationId = StringUtils.defaultIfBlank(synchronizationRequest.getSynchronizationId(), UUID.randomUUID().toString());
        // With an organization given, the agent must belong to it; otherwise it is looked up by id
        // alone. A null agent is not an exception here but fails every type below.
        Agent agent = organizationId != null
            ? agentDao.getByIdAndOrganizationId(synchronizationRequest.getAgentId(), organizationId, false)
            : agentDao.getById(synchronizationRequest.getAgentId(), false);
        // The result's organization comes from the agent when it is found and falls back to the
        // header value.
        CttSynchronizationResult result = new CttSynchronizationResult(synchronizationId, agent != null ? agent.getOrganizationId() : organizationId);
        result.setSynchronizeTrackedObjectsForcibly(synchronizationRequest.isSynchronizeTrackedObjectsForcibly());

        // An empty type list means all supported types; a non-empty list is used as given,
        // including unsupported types, which then fail one by one.
        List<TrackedObjectType> types = synchronizationRequest.getTrackedObjectTypes().isEmpty()
            ? new ArrayList<>(SUPPORTED_TYPES)
            : synchronizationRequest.getTrackedObjectTypes();
        TrackedObjectsSynchronizationFilter filter = synchronizationRequest.getTrackedObjectsSynchronizationFilter();
        // Without an agent, every listed type is marked failed, including types the filter would
        // have skipped.
        if (agent == null) {
            types.forEach(type -> markFailed(result.getObjectInfoByObjectType(type),
                String.format("Agent %s wasn't found", synchronizationRequest.getAgentId())));
        } else {
            result.logProgress(String.format("Synchronization of agent %s started", agent.getSystemId()));
            // There is one SystemObjects per run, so the design time artifact list is fetched at
            // most once for all artifact types.
            SystemObjects systemObjects = new SystemObjects(requestContextCreationService.createRequestContext(agent));
            for (TrackedObjectType type : types) {
                // This loop never touches a skipped type's result item, so it is neither finished
                // nor failed here.
                if (filter != null && filter.isSkipSynchronizationOfType(type)) {
                    continue;
                }
                CttSynchronizationResultItem item = result.getObjectInfoByObjectType(type);
                try {
                    // Thrown inside the try, so an unsupported type is recorded as that type's
                    // failure and the loop goes on to the next type.
                    if (!SUPPORTED_TYPES.contains(type)) {
                        throw new ApplicationException(String.format("Synchronization of %s objects isn't supported", type.getTitle()));
                    }
                    // An empty name set means every object of the type; a non-empty one restricts
                    // both the system objects and the registered versions to those names.
                    Set<String> names = filter != null ? filter.getTrackedObjectNames(type) : Set.of();
                    synchronizeType(agent, type, names, systemObjects, item);
                    // Set only when the type ran without exception; markFailed sets it too, so
                    // finished alone does not mean success.
                    item.setSynchronizationFinished(true);
                } catch (Exception ex) {
                    log.error("Synchronization of {} objects of agent {} failed", type, agent.getId(), ex);
                    // The exception message becomes the item's error, which
                    // checkIfSynchronizationIsNotFailed reports later.
                    markFailed(item, ex.getMessage());
                }
            }
        }
        result.logProgress("Synchronization finished");
        result.finish();

        SynchronizationFinishedEvent event = new SynchronizationFinishedEvent(synchronizationId, result);
        // Headers supplied by the requester are copied onto the event unchanged.
        event.getEventHeaders().putAll(synchronizationRequest.getSynchronizationFinishedEventHeaders());
        return event;
    }

    /**
     * Throws when any object type of the synchronization failed; the message names them.
     */
    public void checkIfSynchronizationIsNotFailed(@Header("synchronizationFinishedEvent") SynchronizationFinishedEvent synchronizationFinishedEvent) {
        if (synchronizationFinishedEvent == null || synchronizationFinishedEvent.getSynchronizationResult() == null) {
            throw new ApplicationException("Synchronization result is not available");
        }
        // Builds one "<type title>: <error>" entry per failed item; with two failed types the
        // message reads "Synchronization <id> failed. A: x; B: y".
        List<String> failures = synchronizationFinishedEvent.getSynchronizationResult().getItems().values().stream()
            .filter(CttSynchronizationResultItem::isSynchronizationFailed)
            .map(item -> String.format("%s: %s", item.getObjectType().getTitle(), item.getErrorMessage()))
            .toList();
        if (!failures.isEmpty()) {
            throw new ApplicationException(String.format("Synchronization %s failed. %s",
                synchronizationFinishedEvent.getSynchronizationId(), String.join("; ", failures)));
        }
    }

    private void synchronizeType(Agent agent, TrackedObjectType type, Set<String> names, SystemObjects systemObjects, CttSynchronizationResultItem item) {
        Map<String, SystemObject> onSystem = new LinkedHashMap<>();
        // Keyed by name in system order; when two system objects share a name, the later one
        // replaces the earlier.
        systemObjects.get(type).stream()
            .filter(systemObject -> names.isEmpty() || names.contains(systemObject.name))
            .forEach(systemObject -> onSystem.put(systemObject.name, systemObject));
        // Null criteria names mean no name restriction, so with an empty filter every registered
        // last version of the type is loaded, and any not found on the system is marked deleted.
        Map<String, TrackedObject> registered = lastRegisteredVersions(agent, type, names.isEmpty() ? null : names);
        // resources of an iflow ("<iflow>/<folder>/<file>") belong to the iflow's children only
        if (IFLOW_RESOURCE_TYPES.containsValue(type)) {
            // CPI_MESSAGE_MAPPING is both a top-level type and an iflow child type. Without this
            // removal, a top-level mapping run would treat the mappings inside iflow archives as
            // missing from the system and mark them deleted.
            registered.keySet().removeIf(name -> name.contains(TrackedObject.RESOURCE_NAME_SEPARATOR));
        }
        synchronizeObjects(agent, type, onSystem, registered, item);
    }

    private void synchronizeObjects(Agent agent, TrackedObjectType type, Map<String, SystemObject> onSystem,
                                    Map<String, TrackedObject> registered, CttSynchronizationResultItem item) {
        for (SystemObject systemObject : onSystem.values()) {
            // Total counts every system object, processed only those that got through
            // synchronizeObject. An exception there leaves processed behind total and aborts the
            // remaining objects of the type.
            item.incTotal();
            TrackedObject lastVersion = registered.get(systemObject.name);
            TrackedObject current = synchronizeObject(agent, type, systemObject, lastVersion, item);
            // The group id is recorded whether or not a new version was created, so it lists every
            // object seen on the system.
            item.getProcessedGroupIds().add(current.getGroupId());
            item.incProcessed();
            // Children are synchronized after the iflow so they can be linked to the id of its
            // current version.
            if (type == TrackedObjectType.CPI_IFLOW) {
                synchronizeIFlowResources(agent, current, systemObject, item);
            }
        }
        // For registered names absent from the system, the last version itself is flagged deleted
        // and updated; no new version is created.
        registered.values().stream()
            .filter(lastVersion -> !onSystem.containsKey(lastVersion.getName()))
            .forEach(lastVersion -> {
                lastVersion.setDeleted(true);
                trackedObjectDao.update(lastVersion, false);
                item.incDeletedVersions();
                item.getDeletedObjectIds().add(lastVersion.getId());
            });
    }

    /**
     * The current version of the object after registering the system's content: the last version
     * when nothing changed, else a new version following it.
     */
    private TrackedObject synchronizeObject(Agent agent, TrackedObjectType type, SystemObject systemObject,
                                            TrackedObject lastVersion, CttSynchronizationResultItem item) {
        // For artifacts, calling get here triggers the download; SystemObject caches the bytes, so
        // later reads such as the iflow resource scan reuse them.
        byte[] payload = systemObject.payload.get();
        String fingerprint = DigestUtils.sha256Hex(payload);
        // Both the content fingerprint and the system's version must match to keep the last
        // version. For example, the same bytes under version 1.0.1 instead of 1.0.0 still produce
        // a new revision.
        if (lastVersion != null && fingerprint.equals(lastVersion.getDeserializedAdditionalData().getFingerprint())
            && Objects.equals(systemObject.version, lastVersion.getVersion())) {
            return lastVersion;
        }
        // The payload is stored compressed before the version is built, since the version refers
        // to the entry's id.
        BlobStoreEntry payloadEntry = new BlobStoreEntry(payload, agent.getOrganizationId());
        payloadEntry.setName(systemObject.name);
        payloadEntry.setEntryType(type.name());
        payloadEntry.compressSuppressingIOException();
        blobStoreEntryDao.insert(payloadEntry, false);

        TrackedObject newVersion = new TrackedObject();
        newVersion.setOrganizationId(agent.getOrganizationId());
        newVersion.setAgentId(agent.getId());
        newVersion.setObjectType(type);
        newVersion.setName(systemObject.name);
        // Falls back to the technical name when the system gives no display name, as with security
        // content.
        newVersion.setDisplayedName(StringUtils.defaultIfBlank(systemObject.displayedName, systemObject.name));
        // For system objects, the technical name also serves as the external id.
        newVersion.setExternalId(systemObject.name);
        newVersion.setExternalVersionId(systemObject.version);
        newVersion.setVersion(systemObject.version);
        newVersion.setSwcId(systemObject.packageName);
        newVersion.setSwcName(systemObject.packageName);
        // A missing change date defaults to the time of synchronization.
        newVersion.setLastChangeDate(systemObject.lastChangeDate != null ? systemObject.lastChangeDate : new Date());
        newVersion.setChangeBy(systemObject.changeBy);
        newVersion.setPayloadId(payloadEntry.getId());
        // The fingerprint stored here is what the next run compares against.
        TrackedObject.AdditionalData additionalData = newVersion.getDeserializedAdditionalData();
        additionalData.setFingerprint(fingerprint);
        additionalData.setContentType(systemObject.contentType);
        additionalData.setPackageTechnicalName(systemObject.packageName);
        if (type == TrackedObjectType.CPI_IFLOW) {
            // An iflow keeps the id of its archive entry, which is the same blob as its payload.
            additionalData.setCpiArtifactArchiveId(payloadEntry.getId());
        }
        newVersion.serializeAdditionalData();

        // A first sighting starts a new group at revision 1 and is announced by an event; a
        // changed object continues the last version's group.
        if (lastVersion == null) {
            newVersion.setGroupId(UUID.randomUUID().toString());
            newVersion.setRevision(1);
            trackedObjectDao.insert(newVersion, false);
            item.incNew();
            item.getCreatedObjectIds().add(newVersion.getId());
            eventPublisher.publishEvent(new TrackedObjectCreatedEvent(SYNCHRONIZATION_USER, new Date(), newVersion, agent, false));
        } else {
            // Chains the versions both ways: a last version at revision 3 gives revision 4 with
            // previousVersionId pointing to it. The last version's nextVersionId is then set to
            // the new id after the insert.
            newVersion.setGroupId(lastVersion.getGroupId());
            newVersion.setRevision(lastVersion.getRevision() + 1);
            newVersion.setPreviousVersionId(lastVersion.getId());
            trackedObjectDao.insert(newVersion, false);
            lastVersion.setNextVersionId(newVersion.getId());
            trackedObjectDao.update(lastVersion, false);
            item.incNewVersions();
            item.getUpdatedObjectIds().add(Pair.of(lastVersion.getId(), newVersion.getId()));
            // Pruning of older versions is left to CpiObjectService and runs only for updates, not
            // for new objects.
            cpiObjectService.deleteOldVersionsIfNecessary(newVersion, null, false);
        }
        return newVersion;
    }

    /**
     * Scripts and mappings of the iflow archive as child objects named "<iflow>/<folder>/<file>",
     * each linked to the iflow's current version.
     */
    private void synchronizeIFlowResources(Agent agent, TrackedObject iflowVersion, SystemObject iflow, CttSynchronizationResultItem iflowItem) {
        // Works on the cached archive bytes that synchronizeObject already fetched.
        Map<String, byte[]> resources = IFlowArchives.readResources(iflow.payload.get());
        for (Map.Entry<String, TrackedObjectType> resourceType : IFLOW_RESOURCE_TYPES.entrySet()) {
            // Common name prefix of this iflow's resources, used to pick the iflow's own children
            // out of all registered objects of the child type.
            String prefix = TrackedObject.buildNameForCpiOrApiMgmtResource(iflow.name, "");
            Map<String, SystemObject> onSystem = new LinkedHashMap<>();
            resources.forEach((path, content) -> {
                // Paths are archive paths such as "script/a.groovy", matched against the folder
                // key of the current resource type.
                if (path.startsWith(resourceType.getKey())) {
                    // The content is already in memory, so the supplier just returns it.
                    SystemObject resource = new SystemObject(TrackedObject.buildNameForCpiOrApiMgmtResource(iflow.name, path), () -> content);
                    resource.displayedName = TrackedObject.extractIFlowResourceNameFromFullName(path);
                    // Children inherit the iflow's version. Because of the version check in
                    // synchronizeObject, a new iflow version gives every child a new revision even
                    // when its content is unchanged.
                    resource.version = iflow.version;
                    resource.packageName = iflow.packageName;
                    resource.lastChangeDate = iflow.lastChangeDate;
                    resource.changeBy = iflow.changeBy;
                    onSystem.put(resource.name, resource);
                }
            });
            Map<String, TrackedObject> registered = new LinkedHashMap<>();
            // Loads all registered last versions of the child type for the agent and keeps only
            // those under this iflow's prefix.
            lastRegisteredVersions(agent, resourceType.getValue(), null).forEach((name, trackedObject) -> {
                if (name.startsWith(prefix)) {
                    registered.put(name, trackedObject);
                }
            });
            // A local item collects the child counts for the debug log below; they are not added
            // to the iflow's result item.
            CttSynchronizationResultItem item = new CttSynchronizationResultItem();
            item.setObjectType(resourceType.getValue());
            for (SystemObject resource : onSystem.values()) {
                TrackedObject current = synchronizeObject(agent, resourceType.getValue(), resource, registered.get(resource.name), item);
                // A link to the iflow's current version is inserted for every child, whether the
                // child got a new version or kept its last one.
                trackedObjectDao.insertLink(new TrackedObjectToTrackedObjectLink(iflowVersion.getId(), current.getId()), false);
            }
            // Children no longer in the archive are flagged deleted without changing any result
            // counters.
            registered.values().stream()
                .filter(lastVersion -> !onSystem.containsKey(lastVersion.getName()))
                .forEach(lastVersion -> {
                    lastVersion.setDeleted(true);
                    trackedObjectDao.update(lastVersion, false);
                });
            log.debug("#synchronizeIFlowResources: iflow {}, {} {} objects, {} new, {} new versions", iflow.name,
                onSystem.size(), resourceType.getValue(), item.getCountNew(), item.getCountNewVersions());
        }
    }

    /**
     * Loads the last, not deleted versions of one type for the agent, optionally restricted to
     * names, where null means all.
     */
    private Map<String, TrackedObject> lastRegisteredVersions(Agent agent, TrackedObjectType type, Collection<String> names) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        criteria.setAgentId(agent.getId());
        criteria.setObjectTypes(Collections.singletonList(type));
        criteria.setObjectNames(names != null ? new ArrayList<>(names) : null);
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        // Keyed by name in result order; putIfAbsent keeps the first entry if the search returns a
        // name twice.
        return trackedObjectDao.searchByCriteria(criteria, false).stream().collect(LinkedHashMap::new, (map, trackedObject) -> map.putIfAbsent(trackedObject.getName(), trackedObject), Map::putAll);
    }

    /**
     * Failed items are also marked finished, so the caller sees them as done.
     */
    private void markFailed(CttSynchronizationResultItem item, String errorMessage) {
        item.setSynchronizationFailed(true);
        item.setSynchronizationFinished(true);
        item.setErrorMessage(errorMessage);
    }

    /**
     * The objects of the agent's system, read once per synchronization.
     */
    private class SystemObjects {

        private final RequestContext requestContext;
        /**
         * Fetched on the first artifact type request and reused for the rest of the run; packages
         * and security content are fetched again on each call.
         */
        private List<CpiArtifact> artifacts;

        SystemObjects(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        /**
         * Returns an empty list when the system has nothing of the type. Payloads are suppliers,
         * so no content is read or serialized here.
         */
        List<SystemObject> get(TrackedObjectType type) {
            List<SystemObject> result = new ArrayList<>();
            if (type == TrackedObjectType.PACKAGE) {
                for (IntegrationPackage integrationPackage : cpiIntegrationFlowClient.getIntegrationPackages(requestContext)) {
                    // Packages are identified by id and stored as their JSON serialization.
                    SystemObject systemObject = new SystemObject(integrationPackage.getId(), () -> toJson(integrationPackage));
                    systemObject.displayedName = integrationPackage.getName();
                    systemObject.version = integrationPackage.getVersion();
                    // A package counts as its own package name.
                    systemObject.packageName = integrationPackage.getId();
                    systemObject.lastChangeDate = integrationPackage.getModifiedDate();
                    systemObject.changeBy = integrationPackage.getModifiedBy();
                    systemObject.contentType = "application/json";
                    result.add(systemObject);
                }
            } else if (TrackedObjectType.isSecurityContentObject(type)) {
                for (SecurityContent securityContent : securityContentClient.findAll(requestContext, SECURITY_CONTENT_COLLECTIONS.get(type))) {
                    // Security content has no version, so its version stays null on both sides and
                    // the fingerprint alone decides whether it changed.
                    SystemObject systemObject = new SystemObject(securityContent.getName(), () -> toJson(securityContent));
                    systemObject.lastChangeDate = securityContent.getDeployedOn();
                    systemObject.changeBy = securityContent.getDeployedBy();
                    systemObject.contentType = "application/json";
                    result.add(systemObject);
                }
            } else {
                if (artifacts == null) {
                    artifacts = cpiIntegrationFlowClient.getDesignTimeArtifacts(requestContext);
                }
                for (CpiArtifact artifact : artifacts) {
                    // Maps the reported type through ARTIFACT_TYPES, or else through its enum
                    // name; an unknown string gives null and matches no type. For example,
                    // "IntegrationFlow" and "IFLOW" both select CPI_IFLOW.
                    if (type == ARTIFACT_TYPES.getOrDefault(artifact.getType(), enumValue(artifact.getType()))) {
                        SystemObject systemObject = new SystemObject(artifact.getId(),
                            () -> cpiIntegrationFlowClient.downloadDesignTimeArtifact(requestContext, artifact.getId()));
                        systemObject.displayedName = artifact.getName();
                        systemObject.version = artifact.getVersion();
                        systemObject.packageName = artifact.getPackageId();
                        // Modification data falls back to creation data for artifacts that were
                        // never modified.
                        systemObject.lastChangeDate = artifact.getModifiedAt() != null ? artifact.getModifiedAt() : artifact.getCreatedAt();
                        systemObject.changeBy = artifact.getModifiedBy() != null ? artifact.getModifiedBy() : artifact.getCreatedBy();
                        systemObject.contentType = "application/zip";
                        result.add(systemObject);
                    }
                }
            }
            return result;
        }

        /**
         * Returns null for a null or unknown name and never throws.
         */
        private TrackedObjectType enumValue(String name) {
            try {
                return name != null ? TrackedObjectType.valueOf(name) : null;
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

        /**
         * Serialization failures surface as UncheckedIOException so they can leave the payload
         * supplier, which cannot throw checked exceptions.
         */
        private byte[] toJson(Object value) {
            try {
                return PAYLOAD_MAPPER.writeValueAsBytes(value);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    /**
     * One object as the system shows it; the payload is read only when needed.
     */
    private static class SystemObject {

        private final String name;
        /**
         * Memoizing wrapper around the supplier given to the constructor.
         */
        private final Supplier<byte[]> payload;
        private String displayedName;
        private String version;
        private String packageName;
        private Date lastChangeDate;
        private String changeBy;
        private String contentType;

        SystemObject(String name, Supplier<byte[]> payload) {
            this.name = name;
            // A single-element array serves as a holder the lambda can write to. The wrapped
            // supplier runs on the first get, and its array is returned from then on; a null
            // result is not cached, so the supplier would run again.
            byte[][] cache = new byte[1][];
            this.payload = () -> {
                if (cache[0] == null) {
                    cache[0] = payload.get();
                }
                return cache[0];
            };
        }
    }
}
