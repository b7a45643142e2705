/*
 * Carries out the transport creation steps that message routes call, keeping in-memory bookkeeping
 * and doing the database work. A start request is split into creation requests, and each creation
 * is registered under its own id and tied to its start process. A creation then builds or extends
 * a transport and binds transport configurations. It may detour through a source-system
 * synchronization whose finished event brings it back, and it ends in completeTransportUpdate.
 * Completion unregisters the creation and records it on its start process. Once every related
 * creation has finished, the start process is removed and announced with a
 * TransportsCreationCompletedEvent.
 */
package com.garravan.irt.devops.transport;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.MissingDependenciesForTransportFunctionalityException;
import com.garravan.irt.common.exception.SynchronizationRequiredBeforeProTransportCreationException;
import com.garravan.irt.common.exception.TransportCreationValidationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.common.model.transport.XiReferenceMetadata;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;
import com.garravan.irt.devops.transport.creationprocess.api.event.TransportsCreationCompletedEvent;
import com.garravan.irt.devops.transport.creationprocess.dto.CreateTransportResult;
import com.garravan.irt.devops.transport.creationprocess.dto.StartTransportsRequest;
import com.garravan.irt.devops.transport.creationprocess.dto.StartTransportsResult;
import com.garravan.irt.devops.transport.transportprocess.domain.validation.operation.TransportLicenseValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Steps of the transport creation routes (CreateOrUpdateTransportRouter, StartTransportsRouter). The
 * progress of running creations is kept in memory until they complete.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TransportService {

    /**
     * Put under the DESTINATION finished-event header of every synchronization request built by
     * createSynchronizationRequests, naming the route that should receive the finished event.
     */
    public static final String DESTINATION_ROUTE_AFTER_SYNCHRONIZATION = "seda:performTransportCreationAgainAfterSynchronization";

    /**
     * Passed as the batch flag to every dao call in this class, so all reads and writes here use
     * the same mode.
     */
    private static final boolean BATCH_MODE = false;
    /**
     * Only an existent transport in one of these statuses may get new items or tickets;
     * findExistentTransport rejects any other status.
     */
    private static final Set<TransportStatus> STATUSES_ALLOWING_CHANGES = EnumSet.of(
        TransportStatus.CREATED, TransportStatus.WAITING_FOR_APPROVAL, TransportStatus.IN_PROGRESS
    );

    private final TransportDao transportDao;
    private final TicketDao ticketDao;
    private final TrackedObjectDao trackedObjectDao;
    private final LandscapeDao landscapeDao;
    private final TransportLicenseValidator transportLicenseValidator;
    private final ApplicationEventPublisher applicationEventPublisher;

    /**
     * Running start processes keyed by their start request id; an entry lives from
     * registerStartTransportsProcess until finishStartTransportsProcessIfAllCompleted removes it.
     */
    private final Map<String, StartTransportsResult> startTransportsResults = new ConcurrentHashMap<>();
    /**
     * Running creations keyed by their request id, from registerTransportCreationProcess until
     * completeTransportUpdate removes them; createSynchronizationRequests and
     * processSynchronizationResult look their creation up here.
     */
    private final Map<String, CreateTransportResult> createTransportResults = new ConcurrentHashMap<>();

    /**
     * Registers the start process and gives each creation request its own id; returns the
     * requests to hand on one by one.
     */
    public List<CreateTransportRequest> registerStartTransportsProcess(
        @Body StartTransportsRequest startTransportsRequest,
        @Header("requestId") String requestId,
        @Header("organizationId") String organizationId,
        @Header("replicationProcessId") String replicationProcessId
    ) {
        StartTransportsResult startTransportsResult = new StartTransportsResult(requestId, organizationId);
        startTransportsResult.setStage(StartTransportsResult.Stage.START_TRANSPORT_IN_PROGRESS);
        startTransportsResult.setInitialRequest(startTransportsRequest);
        startTransportsResult.setReplicationProcessId(replicationProcessId);
        startTransportsResult.setCreatedTransportIds(new ArrayList<>());

        // Only the list is copied; the request objects are the same ones the initial request
        // holds, so the ids set below are visible there too.
        List<CreateTransportRequest> createTransportRequests = startTransportsRequest.getCreateTransportRequests() != null
            ? new ArrayList<>(startTransportsRequest.getCreateTransportRequests())
            : new ArrayList<>();
        for (CreateTransportRequest createTransportRequest : createTransportRequests) {
            // Every creation gets a fresh random id, replacing any id it carried; the completeness
            // check later compares these ids with the finished ones.
            createTransportRequest.setRequestId(UUID.randomUUID().toString());
            createTransportRequest.setStartTransportRequestId(requestId);
            startTransportsResult.getRelatedTransportCreationRequestIds().add(createTransportRequest.getRequestId());
        }
        startTransportsResult.logProgress(String.format("Creation of %d transport(s) is started", createTransportRequests.size()));
        // Registered before any creation runs, so that completeTransportUpdate can find the start
        // process through a creation's startTransportRequestId.
        startTransportsResults.put(requestId, startTransportsResult);

        // With no creations, no completion would ever arrive for this process, so it is finished
        // here at once and the completion event is published with no transport ids.
        if (createTransportRequests.isEmpty()) {
            finishStartTransportsProcessIfAllCompleted(startTransportsResult);
        }
        return createTransportRequests;
    }

    /**
     * Registers a creation in NEW_TRANSPORT mode; registerTransportCreationProcess decides the id
     * and the starting stage.
     */
    public CreateTransportResult registerNewTransportCreationProcess(
        @Body CreateTransportRequest createTransportRequest,
        @Header("requestId") String requestId,
        @Header("organizationId") String organizationId,
        @Header("currentUserName") String currentUserName,
        @Header("currentUserEmail") String currentUserEmail
    ) {
        return registerTransportCreationProcess(
            createTransportRequest, requestId, organizationId, currentUserName, currentUserEmail, CreateTransportResult.Mode.NEW_TRANSPORT
        );
    }

    /**
     * The existent transport is the active one of the landscape whose technical id is the
     * request's external id (CTS transport request id).
     */
    @SuppressWarnings("deprecation")
    public CreateTransportResult registerAppendToExistentTransportCreationProcess(
        @Body CreateTransportRequest createTransportRequest,
        @Header("requestId") String requestId,
        @Header("organizationId") String organizationId,
        @Header("currentUserName") String currentUserName,
        @Header("currentUserEmail") String currentUserEmail
    ) {
        // Same registration in APPEND_TO_EXISTENT_TRANSPORT mode, which makes
        // createOrUpdateTransport look up the transport instead of building one.
        return registerTransportCreationProcess(
            createTransportRequest, requestId, organizationId, currentUserName, currentUserEmail, CreateTransportResult.Mode.APPEND_TO_EXISTENT_TRANSPORT
        );
    }

    /**
     * Creates the transport (or adds the requested objects and tickets to the existent one) with a
     * source item per object on the source landscape item and a target item on the first target.
     */
    @Transactional
    public CreateTransportResult createOrUpdateTransport(@Body CreateTransportResult createTransportResult) {
        CreateTransportRequest request = createTransportResult.getInitialRequest();
        String organizationId = createTransportResult.getOrganizationId();
        boolean newTransport = createTransportResult.getMode() == CreateTransportResult.Mode.NEW_TRANSPORT;
        // The stage is set before any check, so a failure below leaves the in-progress stage on
        // the result.
        createTransportResult.setStage(newTransport ? CreateTransportResult.Stage.CREATION_IN_PROGRESS : CreateTransportResult.Stage.UPDATE_IN_PROGRESS);
        createTransportResult.logProgress(String.format("%s transport for landscape %s", newTransport ? "Creating" : "Updating", request.getLandscapeId()));

        // Throws when the landscape is missing or archived, before any ticket or object is loaded.
        Landscape landscape = requireLandscape(request.getLandscapeId(), organizationId);
        LandscapeItem sourceLandscapeItem = landscape.getSourceLandscapeItem();
        // Only the first target is used; every new target item points at it.
        LandscapeItem targetLandscapeItem = landscape.getFirstTargetLandscapeItem();
        if (sourceLandscapeItem == null || targetLandscapeItem == null) {
            throw new MissingDependenciesForTransportFunctionalityException(
                String.format("Landscape %s must have a source and a target system to transport objects", landscape.getName())
            );
        }

        // Repeated ticket ids are dropped, and an unknown one throws before any object is
        // resolved.
        List<Ticket> tickets = loadTickets(request.getTicketIds(), organizationId);
        // On the first attempt for a PRO landscape this may throw
        // SynchronizationRequiredBeforeProTransportCreationException; nothing has been written to
        // the database at that point.
        List<TrackedObject> trackedObjects = resolveTrackedObjects(createTransportResult, landscape, sourceLandscapeItem);
        if (trackedObjects.isEmpty()) {
            throw new TransportCreationValidationException("The request names no objects to transport");
        }

        // NEW_TRANSPORT builds an unsaved transport with a fresh id. The append mode loads the
        // active transport with the request's external id, together with its already linked
        // tickets.
        Transport transport = newTransport
            ? buildNewTransport(createTransportResult, landscape)
            : findExistentTransport(request, landscape, organizationId);
        transport.setLandscape(landscape);

        // Set.add returns false for an id that is already present. The filter therefore keeps only
        // objects not yet in the transport and also drops repeats within the request. Example: the
        // transport holds A and the request resolves A, B, B, so only B is added.
        Set<String> transportedObjectIds = new LinkedHashSet<>(transport.getSourceTrackedObjectIds());
        List<TrackedObject> objectsToAdd = trackedObjects.stream()
            .filter(trackedObject -> transportedObjectIds.add(trackedObject.getId()))
            .toList();
        // The same add-as-filter is used for tickets, so tickets already linked to the transport
        // are skipped.
        Set<String> linkedTicketIds = transport.getTickets().stream().map(Ticket::getId).collect(Collectors.toSet());
        List<Ticket> ticketsToLink = tickets.stream().filter(ticket -> linkedTicketIds.add(ticket.getId())).toList();

        // An append that brings nothing new writes nothing and ends as NO_CHANGES_FOUND. The
        // configuration step and completion both check for this stage.
        if (!newTransport && objectsToAdd.isEmpty() && ticketsToLink.isEmpty()) {
            createTransportResult.setExistentTransportId(transport.getId());
            createTransportResult.setStage(CreateTransportResult.Stage.NO_CHANGES_FOUND);
            return createTransportResult;
        }

        // Each added object yields two items: a source item on the source landscape item and a
        // not-yet-imported target item on the first target.
        List<TransportItem> newItems = buildTransportItems(transport.getId(), objectsToAdd, sourceLandscapeItem, targetLandscapeItem);
        transport.getTransportItems().addAll(newItems);
        transport.getTickets().addAll(ticketsToLink);

        // Runs on the transport with its new items and tickets attached, before anything is
        // written. The flag tells whether the creation's start process carries a replication
        // process id.
        transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport, isRelatedToReplicationProcess(createTransportResult));

        // The transport row is written before its items and ticket links, which carry its id.
        if (newTransport) {
            transportDao.insert(transport, BATCH_MODE);
            createTransportResult.setCreatedTransportId(transport.getId());
        } else {
            // new items have not been validated yet
            transport.setValid(null);
            transportDao.update(transport, BATCH_MODE);
            createTransportResult.setExistentTransportId(transport.getId());
        }
        // Only the items and links added in this call are inserted; rows that were already stored
        // are left alone.
        for (TransportItem transportItem : newItems) {
            transportDao.insertTransportItem(transportItem, BATCH_MODE);
        }
        for (Ticket ticket : ticketsToLink) {
            transportDao.insertTransportToTicketLink(transport.getId(), ticket.getId(), BATCH_MODE);
        }
        createTransportResult.logProgress(String.format(
            "Transport %s: %d object(s) and %d ticket(s) added", transport.getTechnicalTransportId(), objectsToAdd.size(), ticketsToLink.size()
        ));
        return createTransportResult;
    }

    /**
     * Binds the landscape's transport configuration of each transported object group to the
     * transported version, creating an empty configuration where none is stored. A group whose
     * transport is denied on the landscape fails the creation.
     */
    @Transactional
    public CreateTransportResult saveTransportConfigurationsForObjectVersionsInTransport(@Body CreateTransportResult createTransportResult) {
        // Takes the created id if present, else the existent one. With no id, or with a
        // NO_CHANGES_FOUND stage, there is nothing to bind and the result passes through
        // unchanged.
        String transportId = getTransportId(createTransportResult);
        if (createTransportResult.getStage() == CreateTransportResult.Stage.NO_CHANGES_FOUND || transportId == null) {
            return createTransportResult;
        }
        // Reloaded by id, since the result holds only the transport id.
        Transport transport = transportDao.getByIdAndOrganizationId(transportId, createTransportResult.getOrganizationId(), BATCH_MODE);
        // Keeps one object per group: when several source objects share a group, the last one
        // listed wins, and objects without a group are ignored. Example: X and Y are both in group
        // G, so G maps to Y.
        Map<String, TrackedObject> objectsByGroupId = new LinkedHashMap<>();
        for (String trackedObjectId : transport.getSourceTrackedObjectIds()) {
            TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId, BATCH_MODE);
            if (trackedObject != null && trackedObject.getGroupId() != null) {
                objectsByGroupId.put(trackedObject.getGroupId(), trackedObject);
            }
        }
        // Collectors.toMap throws IllegalStateException if the dao returns two configurations for
        // the same group.
        Map<String, TransportConfiguration> storedConfigurations = transportDao
            .getTransportConfigurationsByLandscapeIdAndGroupIds(transport.getLandscapeId(), new ArrayList<>(objectsByGroupId.keySet()), BATCH_MODE)
            .stream()
            .collect(Collectors.toMap(TransportConfiguration::getTrackedObjectGroupId, configuration -> configuration));

        for (TrackedObject trackedObject : objectsByGroupId.values()) {
            TransportConfiguration transportConfiguration = storedConfigurations.get(trackedObject.getGroupId());
            // When no configuration is stored, a new one with empty additional data is inserted
            // for this landscape and group, bound to the transported object.
            if (transportConfiguration == null) {
                transportConfiguration = new TransportConfiguration();
                transportConfiguration.setId(UUID.randomUUID().toString());
                transportConfiguration.setLandscapeId(transport.getLandscapeId());
                transportConfiguration.setTrackedObjectGroupId(trackedObject.getGroupId());
                transportConfiguration.setTrackedObjectId(trackedObject.getId());
                transportConfiguration.serializeAdditionalData();
                transportDao.insertTransportConfiguration(transportConfiguration, BATCH_MODE);
            } else if (transportConfiguration.isTransportDenied()) {
                throw new TransportCreationValidationException(
                    String.format("Transport of %s %s is denied on this landscape", trackedObject.getObjectType(), trackedObject.getName())
                );
            } else if (!Objects.equals(transportConfiguration.getTrackedObjectId(), trackedObject.getId())) {
                transportConfiguration.setTrackedObjectId(trackedObject.getId());
                transportDao.updateTransportConfiguration(transportConfiguration, BATCH_MODE);
            }
        }
        createTransportResult.logProgress(String.format("Transport configurations saved for %d object(s)", objectsByGroupId.size()));
        return createTransportResult;
    }

    /**
     * Finishes the creation; a non-blank errorMessage header marks it failed, and a transport
     * created by it is then deactivated with the message. Completes the start process once all its
     * creations are finished.
     */
    public void completeTransportUpdate(
        @Body Object body,
        @Header("requestId") String requestId,
        @Header("errorMessage") String errorMessage
    ) {
        // The creation id comes from the body when the body is a creation result. For a
        // synchronization event it comes from the event's CREATE_TRANSPORT_REQUEST_ID header, and
        // otherwise from the requestId header.
        String createTransportRequestId = body instanceof CreateTransportResult createTransportResult
            ? createTransportResult.getRequestId()
            : body instanceof SynchronizationFinishedEvent synchronizationFinishedEvent
            ? fetchCreateTransportRequestId(synchronizationFinishedEvent)
            : requestId;
        // remove both fetches and unregisters the creation, so a second completion for the same id
        // only logs a warning.
        CreateTransportResult createTransportResult = createTransportRequestId != null ? createTransportResults.remove(createTransportRequestId) : null;
        if (createTransportResult == null) {
            log.warn("Transport creation process {} is not registered. Error message: {}", createTransportRequestId, errorMessage);
            return;
        }

        // Failure is decided only by the errorMessage header, not by the stage the result carries.
        boolean failed = StringUtils.isNotBlank(errorMessage);
        if (failed) {
            createTransportResult.setErrorMessage(errorMessage);
            createTransportResult.setStage(CreateTransportResult.Stage.FAILED);
            // Stores the error on a transport the creation made or extended; only a new transport
            // is also deactivated.
            markTransportAsFailed(createTransportResult, errorMessage);
        } else if (createTransportResult.getStage() != CreateTransportResult.Stage.NO_CHANGES_FOUND) {
            createTransportResult.setStage(createTransportResult.getMode() == CreateTransportResult.Mode.NEW_TRANSPORT
                                               ? CreateTransportResult.Stage.CREATED_SUCCESSFULLY
                                               : CreateTransportResult.Stage.UPDATED_SUCCESSFULLY);
        }
        createTransportResult.logProgress(String.format("Transport creation finished with stage %s", createTransportResult.getStage()));
        createTransportResult.finish();

        // Creations without a start process, or whose start process is no longer registered, stop
        // here after their own completion.
        StartTransportsResult startTransportsResult = startTransportsResults.get(
            StringUtils.defaultString(createTransportResult.getInitialRequest().getStartTransportRequestId())
        );
        if (startTransportsResult == null) {
            return;
        }
        // Locked on the start process so that completions of its creations update the finished
        // ids, error message and created ids one at a time, and the completeness check sees a
        // consistent state.
        synchronized (startTransportsResult) {
            startTransportsResult.getFinishedTransportCreationRequestIds().add(createTransportResult.getRequestId());
            if (failed) {
                // Error messages of failed creations are joined with newlines, for example "a"
                // then "b" gives "a\nb".
                startTransportsResult.setErrorMessage(startTransportsResult.getErrorMessage() == null
                                                          ? errorMessage
                                                          : startTransportsResult.getErrorMessage() + "\n" + errorMessage);
            } else if (createTransportResult.getCreatedTransportId() != null) {
                startTransportsResult.getCreatedTransportIds().add(createTransportResult.getCreatedTransportId());
            }
            finishStartTransportsProcessIfAllCompleted(startTransportsResult);
        }
    }

    /**
     * One request for the source system of the landscape, limited to the object types the
     * creation request references; its finished event leads back to the creation.
     */
    public List<CttSynchronizationRequest> createSynchronizationRequests(@Body Object body, @Header("requestId") String requestIdHeader) {
        // Accepts the creation result as body or falls back to the requestId header, and throws
        // when that creation is not registered.
        String requestId = body instanceof CreateTransportResult result ? result.getRequestId() : requestIdHeader;
        CreateTransportResult createTransportResult = requireCreateTransportResult(requestId);
        CreateTransportRequest request = createTransportResult.getInitialRequest();
        Landscape landscape = requireLandscape(request.getLandscapeId(), createTransportResult.getOrganizationId());

        CttSynchronizationRequest synchronizationRequest = new CttSynchronizationRequest();
        synchronizationRequest.setSynchronizationId(UUID.randomUUID().toString());
        synchronizationRequest.setAgentId(landscape.getSourceLandscapeItem().getAgentId());
        // Only the distinct, non-null object types of all XI references, both direct and per
        // child, are synchronized.
        synchronizationRequest.setTrackedObjectTypes(getXiReferences(request).stream()
                                                         .map(XiReferenceMetadata::getTrackedObjectType)
                                                         .filter(Objects::nonNull)
                                                         .distinct()
                                                         .collect(Collectors.toList()));
        if (request.getRegistryType() != null) {
            synchronizationRequest.setRegistryTypes(new ArrayList<>(List.of(request.getRegistryType())));
        }
        // These two headers route the finished event back. DESTINATION names the route, and
        // CREATE_TRANSPORT_REQUEST_ID is what fetchCreateTransportRequestId reads to find the
        // creation.
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.DESTINATION.name(), DESTINATION_ROUTE_AFTER_SYNCHRONIZATION
        );
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.CREATE_TRANSPORT_REQUEST_ID.name(), requestId
        );

        // With this flag set, a later pass through resolveTrackedObjects turns still unresolved
        // references into a plain validation error. Synchronization is therefore asked for at most
        // once per creation.
        createTransportResult.setAlreadyTriedToPerformSynchronization(true);
        createTransportResult.setStage(CreateTransportResult.Stage.SOURCE_SYSTEM_SYNCHRONIZATION);
        createTransportResult.getRelatedSynchronizationRequests().add(synchronizationRequest.getSynchronizationId());
        createTransportResult.logProgress("Synchronizing the source system before the transport is created");
        // A mutable list holding the single request for the source system.
        return new ArrayList<>(List.of(synchronizationRequest));
    }

    /**
     * Returns the creation the finished synchronization belongs to, ready to be tried again.
     */
    public CreateTransportResult processSynchronizationResult(@Body SynchronizationFinishedEvent synchronizationFinishedEvent) {
        // Throws ApplicationException when the event carries no creation id or the creation is no
        // longer registered.
        CreateTransportResult createTransportResult = requireCreateTransportResult(fetchCreateTransportRequestId(synchronizationFinishedEvent));
        createTransportResult.getSynchronizationFinishedEvents().add(synchronizationFinishedEvent);
        if (synchronizationFinishedEvent.getSynchronizationId() != null) {
            createTransportResult.getFinishedSynchronizationRequests().add(synchronizationFinishedEvent.getSynchronizationId());
        }
        // The stage goes back to the preparation stage of the creation's mode, the same one set at
        // registration, so the creation can run through its steps again.
        createTransportResult.setStage(createTransportResult.getMode() == CreateTransportResult.Mode.NEW_TRANSPORT
                                           ? CreateTransportResult.Stage.PREPARE_DATA_FOR_CREATION
                                           : CreateTransportResult.Stage.PREPARE_DATA_FOR_UPDATE);
        createTransportResult.logProgress("Synchronization of the source system finished");
        return createTransportResult;
    }

    private CreateTransportResult registerTransportCreationProcess(
        CreateTransportRequest createTransportRequest,
        String requestId,
        String organizationId,
        String currentUserName,
        String currentUserEmail,
        CreateTransportResult.Mode mode
    ) {
        // A blank or missing requestId header gets a random id. A reused id replaces any creation
        // still registered under it.
        String id = StringUtils.isNotBlank(requestId) ? requestId : UUID.randomUUID().toString();
        createTransportRequest.setRequestId(id);
        CreateTransportResult createTransportResult = new CreateTransportResult(id, organizationId);
        createTransportResult.setMode(mode);
        createTransportResult.setStage(mode == CreateTransportResult.Mode.NEW_TRANSPORT
                                           ? CreateTransportResult.Stage.PREPARE_DATA_FOR_CREATION
                                           : CreateTransportResult.Stage.PREPARE_DATA_FOR_UPDATE);
        createTransportResult.setInitialRequest(createTransportRequest);
        createTransportResult.setCurrentUserName(currentUserName);
        createTransportResult.setCurrentUserEmail(currentUserEmail);
        createTransportResult.logProgress(String.format("Transport creation request %s registered", id));
        createTransportResults.put(id, createTransportResult);
        return createTransportResult;
    }

    private void finishStartTransportsProcessIfAllCompleted(StartTransportsResult startTransportsResult) {
        // The process is complete once every related creation id is among the finished ones; extra
        // finished ids don't matter. Example: related {a, b} and finished {a} returns, while
        // finished {a, b} finishes the process.
        if (!startTransportsResult.getFinishedTransportCreationRequestIds().containsAll(startTransportsResult.getRelatedTransportCreationRequestIds())) {
            return;
        }
        // Removed before the event is published, so later lookups such as
        // isRelatedToReplicationProcess no longer find it.
        startTransportsResults.remove(startTransportsResult.getRequestId());
        // Any collected error message fails the whole start process, yet the transports that were
        // created are still listed in the event.
        startTransportsResult.setStage(StringUtils.isBlank(startTransportsResult.getErrorMessage())
                                           ? StartTransportsResult.Stage.STARTED_SUCCESSFULLY
                                           : StartTransportsResult.Stage.FAILED);
        startTransportsResult.finish();
        applicationEventPublisher.publishEvent(new TransportsCreationCompletedEvent(
            startTransportsResult.getCreatedTransportIds(),
            startTransportsResult.getReplicationProcessId(),
            startTransportsResult.getOrganizationId(),
            startTransportsResult.getErrorMessage()
        ));
    }

    private void markTransportAsFailed(CreateTransportResult createTransportResult, String errorMessage) {
        // Without a created or existent id there is no transport to mark.
        String transportId = getTransportId(createTransportResult);
        Transport transport = transportId != null
            ? transportDao.getByIdAndOrganizationId(transportId, createTransportResult.getOrganizationId(), BATCH_MODE)
            : null;
        if (transport == null) {
            return;
        }
        // a transport made by the failed creation is not usable
        if (createTransportResult.getMode() == CreateTransportResult.Mode.NEW_TRANSPORT) {
            transport.setStatus(TransportStatus.FAILED);
            transport.setActive(false);
            transport.setPossibleToImport(false);
        }
        // The error message is also stored on an appended transport, whose status and flags are
        // otherwise left as they were.
        transport.getDeserializedAdditionalData().setTransportProcessErrorMessage(errorMessage);
        transport.serializeAdditionalData();
        transportDao.update(transport, BATCH_MODE);
    }

    /**
     * True only while the creation's start process is still registered and carries a non-blank
     * replication process id.
     */
    private boolean isRelatedToReplicationProcess(CreateTransportResult createTransportResult) {
        StartTransportsResult startTransportsResult = startTransportsResults.get(
            StringUtils.defaultString(createTransportResult.getInitialRequest().getStartTransportRequestId())
        );
        return startTransportsResult != null && StringUtils.isNotBlank(startTransportsResult.getReplicationProcessId());
    }

    /**
     * A created id takes precedence over an existent one.
     */
    private static String getTransportId(CreateTransportResult createTransportResult) {
        return createTransportResult.getCreatedTransportId() != null
            ? createTransportResult.getCreatedTransportId()
            : createTransportResult.getExistentTransportId();
    }

    private static String fetchCreateTransportRequestId(SynchronizationFinishedEvent synchronizationFinishedEvent) {
        // Yields null when the header is missing; a value that isn't a String makes the cast throw
        // ClassCastException.
        return (String) synchronizationFinishedEvent.getEventHeaders().get(SynchronizationFinishedEvent.EventHeader.CREATE_TRANSPORT_REQUEST_ID.name());
    }

    private CreateTransportResult requireCreateTransportResult(String requestId) {
        CreateTransportResult createTransportResult = requestId != null ? createTransportResults.get(requestId) : null;
        if (createTransportResult == null) {
            throw new ApplicationException(String.format("Transport creation process %s is not registered", requestId));
        }
        return createTransportResult;
    }

    private Landscape requireLandscape(String landscapeId, String organizationId) {
        // A null id skips the lookup and fails the same way as a missing landscape.
        Landscape landscape = landscapeId != null ? landscapeDao.getByIdAndOrganizationId(landscapeId, organizationId, BATCH_MODE) : null;
        if (landscape == null) {
            throw new TransportCreationValidationException(String.format("Landscape %s wasn't found", landscapeId));
        }
        // An archived landscape is refused even though it is found.
        if (landscape.isArchived()) {
            throw new TransportCreationValidationException(String.format("Landscape %s is archived", landscape.getName()));
        }
        return landscape;
    }

    private List<Ticket> loadTickets(List<String> ticketIds, String organizationId) {
        List<Ticket> tickets = new ArrayList<>();
        // A null list counts as empty, and the LinkedHashSet drops repeated ids while keeping
        // request order. The first unknown id throws.
        for (String ticketId : new LinkedHashSet<>(ticketIds != null ? ticketIds : List.of())) {
            Ticket ticket = ticketDao.getByIdAndOrganizationId(ticketId, organizationId, BATCH_MODE);
            if (ticket == null) {
                throw new TransportCreationValidationException(String.format("Ticket %s wasn't found", ticketId));
            }
            tickets.add(ticket);
        }
        return tickets;
    }

    /**
     * Objects named by id must exist on the source system; objects named by XI reference are
     * looked up as last versions. Unknown PI/PO references ask for a synchronization once.
     */
    private List<TrackedObject> resolveTrackedObjects(CreateTransportResult createTransportResult, Landscape landscape, LandscapeItem sourceLandscapeItem) {
        CreateTransportRequest request = createTransportResult.getInitialRequest();
        String organizationId = createTransportResult.getOrganizationId();
        String sourceAgentId = sourceLandscapeItem.getAgentId();

        // Ids named directly and ids listed per child are merged, each id kept once in first-seen
        // order.
        Set<String> trackedObjectIds = new LinkedHashSet<>(request.getTrackedObjectIds());
        request.getCtsChildIdToTrackedObjectIds().values().stream().filter(Objects::nonNull).forEach(trackedObjectIds::addAll);
        List<TrackedObject> trackedObjects = new ArrayList<>();
        for (String trackedObjectId : trackedObjectIds) {
            TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId, BATCH_MODE);
            // An object of another organization is reported as not found, just like a missing one.
            if (trackedObject == null || !organizationId.equals(trackedObject.getOrganizationId())) {
                throw new TransportCreationValidationException(String.format("Tracked object %s wasn't found", trackedObjectId));
            }
            // When the source landscape item has no agent, objects of any agent are accepted.
            if (sourceAgentId != null && !sourceAgentId.equals(trackedObject.getAgentId())) {
                throw new TransportCreationValidationException(String.format(
                    "%s %s is not an object of the source system of landscape %s", trackedObject.getObjectType(), trackedObject.getName(), landscape.getName()
                ));
            }
            trackedObjects.add(trackedObject);
        }

        List<String> unresolvedReferences = new ArrayList<>();
        for (XiReferenceMetadata reference : getXiReferences(request)) {
            // A reference without its own agent is searched for on the source system's agent.
            String agentId = reference.getAgentId() != null ? reference.getAgentId() : sourceAgentId;
            TrackedObjectSearchCriteria criteria = TrackedObjectSearchCriteria.builder(organizationId)
                .agentId(agentId)
                .objectTypes(reference.getTrackedObjectType() != null ? List.of(reference.getTrackedObjectType()) : null)
                .objectNames(List.of(reference.getName()))
                .isLastObjects(true)
                .isDeleted(false)
                .build();
            // The search covers the last non-deleted versions with the referenced type and name.
            // The first candidate matching every id the reference gives is taken, and a null id in
            // the reference matches any candidate. Example: a reference with only a name takes the
            // first returned object of that name. Objects found here are not checked against the
            // id-named ones; createOrUpdateTransport drops repeats.
            trackedObjectDao.searchByCriteria(criteria, BATCH_MODE).stream()
                .filter(candidate -> reference.getObjectId() == null || reference.getObjectId().equals(candidate.getExternalId()))
                .filter(candidate -> reference.getSwcId() == null || reference.getSwcId().equals(candidate.getSwcId()))
                .filter(candidate -> reference.getVersionId() == null || reference.getVersionId().equals(candidate.getExternalVersionId()))
                .findFirst()
                .ifPresentOrElse(trackedObjects::add, () -> unresolvedReferences.add(reference.getTrackedObjectType() + " " + reference.getName()));
        }
        if (!unresolvedReferences.isEmpty()) {
            // A synchronization is asked for only on a PRO landscape whose source has an agent,
            // and only before the first synchronization. Every other unresolved case, including
            // the retry after synchronization, is a validation error listing all unresolved
            // references.
            if (landscape.getPlatform() == Platform.PRO && sourceAgentId != null && !createTransportResult.isAlreadyTriedToPerformSynchronization()) {
                throw new SynchronizationRequiredBeforeProTransportCreationException(
                    String.format("Objects %s are not synchronized yet from the source system", String.join(", ", unresolvedReferences))
                );
            }
            throw new TransportCreationValidationException(
                String.format("Objects %s weren't found on the source system", String.join(", ", unresolvedReferences))
            );
        }
        return trackedObjects;
    }

    private static List<XiReferenceMetadata> getXiReferences(CreateTransportRequest request) {
        // Direct references come first, then those of each child with null lists skipped; repeated
        // references are kept.
        List<XiReferenceMetadata> references = new ArrayList<>(request.getXiReferenceMetadataList());
        request.getCtsChildIdToXiReferenceMetadataList().values().stream().filter(Objects::nonNull).forEach(references::addAll);
        return references;
    }

    private Transport buildNewTransport(CreateTransportResult createTransportResult, Landscape landscape) {
        CreateTransportRequest request = createTransportResult.getInitialRequest();
        Date now = new Date();
        // A non-blank external id becomes the technical id. Otherwise the id has the form
        // TR-yyyyMMdd-HHmmss-XXXX, where XXXX are the first four characters of a random UUID,
        // upper-cased.
        String technicalTransportId = StringUtils.isNotBlank(request.getExternalId())
            ? request.getExternalId()
            : String.format("TR-%s-%s", new SimpleDateFormat("yyyyMMdd-HHmmss").format(now), UUID.randomUUID().toString().substring(0, 4).toUpperCase());

        Transport transport = new Transport();
        transport.setId(UUID.randomUUID().toString());
        transport.setOrganizationId(createTransportResult.getOrganizationId());
        // The name falls back to the technical id when blank.
        transport.setName(StringUtils.defaultIfBlank(request.getName(), technicalTransportId));
        transport.setTechnicalTransportId(technicalTransportId);
        transport.setLandscapeId(landscape.getId());
        // without approval the transport can be imported right away
        transport.setStatus(landscape.isRequireTransportApproval() ? TransportStatus.CREATED : TransportStatus.IN_PROGRESS);
        transport.setPossibleToImport(!landscape.isRequireTransportApproval());
        transport.setActive(true);
        transport.setCreationDate(now);
        // The creator is the user's email, or the user name when the email is blank.
        transport.setCreatedBy(StringUtils.defaultIfBlank(createTransportResult.getCurrentUserEmail(), createTransportResult.getCurrentUserName()));
        transport.serializeAdditionalData();
        return transport;
    }

    private Transport findExistentTransport(CreateTransportRequest request, Landscape landscape, String organizationId) {
        // Appending needs the external id, because it is the only key used to find the transport.
        if (StringUtils.isBlank(request.getExternalId())) {
            throw new TransportCreationValidationException("The external id of the existent transport is not given");
        }
        // The first active transport with that technical id on this landscape is taken; when none
        // is found, this throws.
        Transport transport = transportDao.searchByCriteria(
            TransportSearchCriteria.builder(organizationId)
                .technicalTransportIds(List.of(request.getExternalId()))
                .landscapeId(landscape.getId())
                .active(true)
                .build(),
            BATCH_MODE
        ).stream().findFirst().orElseThrow(() -> new TransportCreationValidationException(
            String.format("Active transport %s wasn't found on landscape %s", request.getExternalId(), landscape.getName())
        ));
        if (!STATUSES_ALLOWING_CHANGES.contains(transport.getStatus())) {
            throw new TransportCreationValidationException(
                String.format("Transport %s has status %s and can't be changed", transport.getTechnicalTransportId(), transport.getStatus())
            );
        }
        // Linked tickets are loaded so that createOrUpdateTransport can skip tickets already
        // linked. A stored ticket id that the organization can't resolve fails the append.
        transport.getTickets().addAll(loadTickets(transportDao.getTicketIdsByTransportId(transport.getId(), BATCH_MODE), organizationId));
        return transport;
    }

    private static List<TransportItem> buildTransportItems(
        String transportId,
        List<TrackedObject> trackedObjects,
        LandscapeItem sourceLandscapeItem,
        LandscapeItem targetLandscapeItem
    ) {
        List<TransportItem> transportItems = new ArrayList<>();
        // Items come in pairs, source then target, so the list holds twice as many items as there
        // are objects.
        for (TrackedObject trackedObject : trackedObjects) {
            TransportItem sourceItem = new TransportItem();
            sourceItem.setId(UUID.randomUUID().toString());
            sourceItem.setTransportId(transportId);
            sourceItem.setLandscapeItemId(sourceLandscapeItem.getId());
            sourceItem.setTrackedObjectId(trackedObject.getId());
            sourceItem.setTrackedObject(trackedObject);
            sourceItem.setSourceTransportItem(true);
            sourceItem.serializeAdditionalData();
            transportItems.add(sourceItem);

            // the target object is known once the item is imported
            TransportItem targetItem = new TransportItem();
            targetItem.setId(UUID.randomUUID().toString());
            targetItem.setTransportId(transportId);
            targetItem.setLandscapeItemId(targetLandscapeItem.getId());
            targetItem.setStatus(TransportItemStatus.NOT_IMPORTED_YET);
            // The target item refers to its source item by id, so the source item's id must be set
            // before this line.
            targetItem.setSourceTransportItemId(sourceItem.getId());
            targetItem.serializeAdditionalData();
            transportItems.add(targetItem);
        }
        return transportItems;
    }
}
