/*
 * Builds, creates, activates, reverts and validates the changelist that gathers the directory
 * changes of one transport process. A process first gets a holder from initChangeListHolder, whose
 * name and description come from the transport's tickets and the requesting user. The changelist
 * itself is created only on demand by createChangeListAndMakeItDefaultForAgentUserIfNeeds, which
 * stores its id in that holder. Activation, revert and validation read the id from the holder and
 * return early when none was created. Their warnings reach the process progress through
 * PiTransportWarningsHandler.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.transportprocess.domain.StartTransportProcessRequest;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcess;
import com.garravan.irt.devops.transport.transportprocess.domain.pi.ChangeListHolder;
import com.garravan.irt.devops.transport.transportprocess.domain.pi.TransportedProObject;
import com.garravan.irt.pro.ejbclient.ChangeListMgmtBeanClient;
import com.garravan.irt.pro.ejbclient.TransportServiceBeanClient;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
import com.garravan.irt.pro.integration.util.ExceptionHandler;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Service;

/**
 * The bean exists only when both the transport and the changelist-management client beans are in
 * the context. Its two final fields are injected through the generated constructor.
 */
@Slf4j
@Service
@ConditionalOnBean({TransportServiceBeanClient.class, ChangeListMgmtBeanClient.class})
@RequiredArgsConstructor
public class ChangeListManager {

    // FastDateFormat instances are thread-safe, so one static instance serves every call on this
    // singleton. The Z pattern letter adds a numeric zone offset such as +0100.
    private static final FastDateFormat CHANGELIST_INFO_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ssZ");

    // Name templates take the transport type and the transport id. A single ticket adds its
    // technical id, and the external id when one is present.
    private static final String CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_MULTIPLE_TICKETS =
        "[Garravan] %s of %s";

    private static final String CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITHOUT_EXTERNAL_ID =
        "[Garravan] %s of %s (%s)";
    private static final String CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITH_EXTERNAL_ID =
        "[Garravan] %s of %s (%s, external ticket: %s)";

    // Description placeholders are, in order: creation time, transport type in lower case,
    // transport id, ticket id and external id where present, then user name and user technical id.
    private static final String CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_MULTIPLE_TICKETS =
        "Changelist was created at %s during %s of %s by %s (%s)";

    private static final String CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITHOUT_EXTERNAL_ID =
        "Changelist was created at %s during %s of %s for ticket %s by %s (%s)";
    private static final String CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITH_EXTERNAL_ID =
        "Changelist was created at %s during %s of %s for ticket %s (external id: %s) by %s (%s)";

    // Works on changelists through connection properties: create, list objects, activate, revert
    // and validate.
    private final ChangeListClient changeListClient;
    // Works on changelists by parsed GUID: default marking, open-changelist lookups and property
    // updates.
    private final ChangeListMgmtBeanClient changeListMgmtBeanClient;

    // When the holder already has an id this does nothing, so repeated calls during one process
    // create at most one changelist.
    public void createChangeListAndMakeItDefaultForAgentUserIfNeeds(
        ChangeListHolder changeListHolder,
        Agent targetAgent
    ) throws DirectoryOperationException {
        if (changeListHolder.hasChangelist()) {
            return;
        }

        ChangeListID changeListID = changeListClient.create(
            IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(targetAgent),
            changeListHolder.getChangeListName(),
            changeListHolder.getChangelistDescription()
        );
        // The id is stored before the default-marking step. If that step fails, the holder still
        // knows the created changelist and a later revert can remove it.
        changeListHolder.setChangeListID(changeListID);

        // Any failure here, including an id string that GUID.parseGUID rejects, is rethrown as the
        // checked DirectoryOperationException with the cause kept.
        try {
            changeListMgmtBeanClient.makeChangelistDefaultForAgentUser(
                GUID.parseGUID(changeListID.getChangeListID()),
                RegistryType.INTEGRATION_DIRECTORY,
                targetAgent
            );
        } catch (Exception ex) {
            throw new DirectoryOperationException(
                "Couldn't mark changelist as default for current user: " + ex.getMessage(),
                ex
            );
        }
    }

    // Name and description are both computed now, so the description's creation time is when the
    // holder is built, not when the changelist is created. A transport with no tickets throws
    // here.
    public ChangeListHolder initChangeListHolder(StartTransportProcessRequest startTransportProcessRequest) {
        Transport transport = startTransportProcessRequest.getTransport();
        return ChangeListHolder.create(
            buildChangelistName(transport, startTransportProcessRequest.isRollback()),
            buildChangelistDescription(
                transport,
                startTransportProcessRequest.getCreatorUserTechnicalId(),
                startTransportProcessRequest.getCreatorUserName(),
                startTransportProcessRequest.isRollback()
            )
        );
    }

    // With more than one ticket only the transport id is used; otherwise the first ticket is read,
    // so an empty ticket list throws IndexOutOfBoundsException. Example: a rollback of transport
    // T-1 for ticket TK-2 with no external id gives "[Garravan] Rollback of T-1 (TK-2)".
    public String buildChangelistName(Transport transport, boolean isRollback) {
        String transportType = isRollback ? "Rollback" : "Import";
        if (transport.getTickets().size() > 1) {
            return String.format(
                CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_MULTIPLE_TICKETS,
                transportType,
                transport.getTechnicalTransportId()
            );
        } else {
            Ticket ticketRelatedToTransport = transport.getTickets().get(0);
            if (ticketRelatedToTransport.getExternalTicketId() != null) {
                return String.format(
                    CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITH_EXTERNAL_ID,
                    transportType,
                    transport.getTechnicalTransportId(),
                    ticketRelatedToTransport.getTechnicalTicketId(),
                    ticketRelatedToTransport.getExternalTicketId()
                );
            } else {
                return String.format(
                    CHANGELIST_NAME_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITHOUT_EXTERNAL_ID,
                    transportType,
                    transport.getTechnicalTransportId(),
                    ticketRelatedToTransport.getTechnicalTicketId()
                );
            }
        }
    }

    // Branches the same way as buildChangelistName: more than one ticket leaves out ticket
    // details, and an empty ticket list fails on get(0). Example: an import of T-1 with three
    // tickets by user "admin" with technical id "u1" gives "Changelist was created at <time>
    // during import of T-1 by admin (u1)".
    public String buildChangelistDescription(
        Transport transport,
        String currentUserTechnicalId,
        String currentUserName,
        boolean isRollback
    ) {
        String transportType = isRollback ? "rollback" : "import";
        // Read from the clock on each call, so two calls for the same transport give different
        // descriptions.
        String creationDate = CHANGELIST_INFO_DATE_FORMAT.format(new Date());

        if (transport.getTickets().size() > 1) {
            return String.format(
                CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_MULTIPLE_TICKETS,
                creationDate,
                transportType,
                transport.getTechnicalTransportId(),
                currentUserName,
                currentUserTechnicalId
            );
        } else {
            Ticket ticketRelatedToTransport = transport.getTickets().get(0);
            if (ticketRelatedToTransport.getExternalTicketId() != null) {
                return String.format(
                    CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITH_EXTERNAL_ID,
                    creationDate,
                    transportType,
                    transport.getTechnicalTransportId(),
                    ticketRelatedToTransport.getTechnicalTicketId(),
                    ticketRelatedToTransport.getExternalTicketId(),
                    currentUserName,
                    currentUserTechnicalId
                );
            } else {
                return String.format(
                    CHANGELIST_DESCRIPTION_TEMPLATE_FOR_TRANSPORT_RELATED_TO_SINGLE_TICKET_WITHOUT_EXTERNAL_ID,
                    creationDate,
                    transportType,
                    transport.getTechnicalTransportId(),
                    ticketRelatedToTransport.getTechnicalTicketId(),
                    currentUserName,
                    currentUserTechnicalId
                );
            }
        }
    }

    // The lookup depends on whether the tracked object name was mapped. A mapped name is searched
    // by name, and the changelist data is unwrapped from the optional, giving null when nothing is
    // open. Otherwise the search uses the external object id and the client's result is returned
    // unchanged. Unlike the other methods here, the registry type comes from the caller.
    public ChangeListData findOpenChangelistWithAnObject(
        Agent targetAgent,
        String targetTrackedObjectName,
        String externalObjectId,
        String swcId,
        RegistryType registryType,
        boolean trackedObjectNameHasBeenMapped
    ) {
        if (trackedObjectNameHasBeenMapped) {
            return changeListMgmtBeanClient.findOpenChangelistWithObjectByObjectName(
                targetTrackedObjectName,
                swcId,
                registryType,
                targetAgent
            )
                .map(ChangeListDataWithObjects::getChangeListData)
                .orElse(null);
        } else {
            return changeListMgmtBeanClient.findOpenChangelistWithObjectByObjectId(
                externalObjectId,
                swcId,
                registryType,
                targetAgent
            );
        }
    }

    // Returns true only when activation was requested. False means no changelist was created, or
    // it held no objects and was reverted instead. The steps run in order: list the objects, log
    // them, extend the name with the activation date, then activate, so the activated changelist
    // carries the dated name.
    public boolean activateChangeList(
        TransportProcess transportProcess,
        Agent targetAgent
    ) throws DirectoryOperationException, GUIDFormatException {
        ChangeListHolder changeListHolder = transportProcess.getChangeListHolder();
        if (!changeListHolder.hasChangelist()) {
            transportProcess.logProgress("Changelist wasn't created, activation step is skipped");
            transportProcess.syncResult();
            return false;
        }
        ChangeListID changeListID = changeListHolder.getChangeListID();

        ConnectionProperties connectionProperties = IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(targetAgent);

        // Gathers all nine identifier kinds. An empty result means no transported object ended up
        // in this changelist.
        List<TransportedProObject> objectsInChangelist = getObjectsInChangelist(
            connectionProperties,
            changeListID.getChangeListID()
        );

        if (objectsInChangelist.isEmpty()) {
            transportProcess.logProgress(
                String.format(
                    "Changelist %s doesn't have any objects, activation step is skipped. Changelist will be reverted.",
                    changeListID.getName()
                )
            );
            // The revert's log messages are ignored here. A DirectoryOperationException from it
            // propagates unwrapped, unlike in revertChangeList.
            changeListClient.revert(connectionProperties, changeListID);
            transportProcess.logProgress(String.format("Changelist %s is reverted.", changeListID.getName()));
            transportProcess.syncResult();
            return false;
        }
        // The measured time covers the rename and the activation call, and is reported in
        // milliseconds once activation returns.
        long startTime = System.currentTimeMillis();
        // Example: two objects give a header line with id, name and count 2, then each object's
        // type title and name on its own tab-indented line.
        transportProcess.logProgress(
            String.format("Activating changelist %s (%s) with %d objects:\n\t%s",
                changeListID.getChangeListID(),
                changeListID.getName(),
                objectsInChangelist.size(),
                objectsInChangelist.stream()
                    .map(transportedProObject -> String.format(
                        "%s %s",
                        transportedProObject.getObjectType().getTitle(),
                        transportedProObject.getObjectName()
                    ))
                    .collect(Collectors.joining("\n\t"))
            )
        );
        transportProcess.syncResult();
        // setName changes the ChangeListID held by the process's holder, so the later progress and
        // debug messages show the dated name.
        changeListID.setName(updateNameOfChangelistWithActivationDate(targetAgent, changeListID));

        LogMessageCollection logMessageCollection =
            changeListClient.activate(connectionProperties, changeListID);

        transportProcess.logProgress(String.format(
            "Changelist %s (%s) is activated in %d ms",
            changeListID.getChangeListID(),
            changeListID.getName(),
            System.currentTimeMillis() - startTime
        ));

        // Activation warnings become a progress line but do not change the return value.
        PiTransportWarningsHandler.checkWarnings(transportProcess, changeListID, logMessageCollection);

        transportProcess.syncResult();

        log.debug("Changelist was activated. Id = {}, name = {}", changeListID.getChangeListID(), changeListID.getName());
        return true;
    }

    // Reverts the changelist and reports its warnings to the process. When the holder has no
    // changelist, the inner call returns null and that null collection is still passed to
    // checkWarnings.
    public void revertChangeList(
        TransportProcess transportProcess,
        ChangeListHolder changeListHolder,
        ConnectionProperties connectionProperties
    ) {
        LogMessageCollection logMessageCollection = revertChangeList(changeListHolder, connectionProperties);
        PiTransportWarningsHandler.checkWarnings(transportProcess, changeListHolder.getChangeListID(), logMessageCollection);
        transportProcess.syncResult();
    }

    // Returns null when no changelist was created, otherwise the revert's log messages. A
    // directory failure is logged and rethrown as the unchecked ApplicationException, with a
    // message built from the error and the changelist id.
    public LogMessageCollection revertChangeList(
        ChangeListHolder changeListHolder,
        ConnectionProperties connectionProperties
    ) {
        if (!changeListHolder.hasChangelist()) {
            return null;
        }
        ChangeListID changeListID = changeListHolder.getChangeListID();
        try {
            LogMessageCollection logMessageCollection =
                changeListClient.revert(connectionProperties, changeListID);

            log.debug("Changelist was reverted. Id = {}, name = {}", changeListID.getChangeListID(), changeListID.getName());
            return logMessageCollection;
        } catch (DirectoryOperationException directoryOperationException) {
            String message = ExceptionHandler.handleDirectoryOperationException(
                directoryOperationException,
                String.format("Error occurred while reverting changelist %s", changeListID.getChangeListID())
            );
            log.error(message);
            throw new ApplicationException(message, directoryOperationException);
        }
    }

    // Does nothing without a changelist. Validation warnings go to the process progress. A
    // directory failure is logged and rethrown as ApplicationException, here with empty context
    // text for the message.
    public void validateChangelist(
        TransportProcess transportProcess,
        ChangeListHolder changeListHolder,
        ConnectionProperties connectionProperties
    ) {
        if (!changeListHolder.hasChangelist()) {
            return;
        }
        try {
            ChangeListID changeListID = changeListHolder.getChangeListID();
            LogMessageCollection logMessageCollection =
                changeListClient.validateChangelist(
                    connectionProperties,
                    changeListID.getChangeListID()
                );

            PiTransportWarningsHandler.checkWarnings(transportProcess, changeListID, logMessageCollection);
            transportProcess.syncResult();
        } catch (DirectoryOperationException directoryOperationException) {
            String message = ExceptionHandler.handleDirectoryOperationException(directoryOperationException, "");
            log.error(message);
            throw new ApplicationException(message, directoryOperationException);
        }
    }

    /**
     * Appends the activation date to the changelist name and stores the updated properties.
     *
     * @return new changelist name
     */
    private String updateNameOfChangelistWithActivationDate(
        Agent targetAgent,
        ChangeListID changeListID
    ) throws GUIDFormatException {
        // Example: "[Garravan] Import of T-1 (TK-2)" becomes "[Garravan] Import of T-1 (TK-2), activated
        // at " followed by the current time in CHANGELIST_INFO_DATE_FORMAT.
        ChangelistProperties changelistProperties = new ChangelistProperties();
        changelistProperties.setName(String.format("%s, activated at %s", changeListID.getName(), CHANGELIST_INFO_DATE_FORMAT.format(new Date())));
        // The existing description is sent again with the new name, converted to the property
        // string form from a one-element list.
        changelistProperties.setShortDescr(
            IntegrationDirectoryUtils.convertProDirectoryObjectDescriptionToString(Collections.singletonList(changeListID.getDescription()))
        );

        // The update is addressed by the parsed GUID, so a malformed id raises GUIDFormatException
        // before any change is sent.
        changeListMgmtBeanClient.updateChangeListProperties(
            GUID.parseGUID(changeListID.getChangeListID()),
            RegistryType.INTEGRATION_DIRECTORY,
            targetAgent,
            changelistProperties
        );
        return changelistProperties.getName();
    }

    // Flattens the per-type identifier lists into one list, grouped by type in a fixed order:
    // parties, business components, business systems, communication channels, integrated
    // configurations, sender agreements, receiver agreements, receiver determinations,
    // configuration scenarios. The activation log lists the objects in this order.
    private List<TransportedProObject> getObjectsInChangelist(
        ConnectionProperties connectionProperties,
        String changeListId
    ) throws DirectoryOperationException {
        ChangeListGetObjectIdentifiersOut objectIdentifiers = changeListClient.getObjectIdentifiers(connectionProperties, changeListId);

        List<TransportedProObject> objectsInChangelist = new ArrayList<>();
        objectIdentifiers.getPartyID().stream().map(TransportedProObject::createForParty).forEach(objectsInChangelist::add);
        objectIdentifiers.getBusinessComponentID().stream().map(TransportedProObject::createForBusinessComponent).forEach(objectsInChangelist::add);
        objectIdentifiers.getBusinessSystemID().stream().map(TransportedProObject::createForBusinessSystem).forEach(objectsInChangelist::add);
        objectIdentifiers.getCommunicationChannelID().stream().map(TransportedProObject::createForCommunicationChannel).forEach(objectsInChangelist::add);
        objectIdentifiers.getIntegratedConfigurationID().stream().map(TransportedProObject::createForIntegratedConfiguration).forEach(objectsInChangelist::add);
        objectIdentifiers.getSenderAgreementID().stream().map(TransportedProObject::createForSenderAgreement).forEach(objectsInChangelist::add);
        objectIdentifiers.getReceiverAgreementID().stream().map(TransportedProObject::createForReceiverAgreement).forEach(objectsInChangelist::add);
        objectIdentifiers.getReceiverDeterminationID().stream().map(TransportedProObject::createForReceiverDetermination).forEach(objectsInChangelist::add);
        objectIdentifiers.getConfigurationScenarioID().stream().map(TransportedProObject::createForConfigurationScenario).forEach(objectsInChangelist::add);

        return objectsInChangelist;
    }

}
