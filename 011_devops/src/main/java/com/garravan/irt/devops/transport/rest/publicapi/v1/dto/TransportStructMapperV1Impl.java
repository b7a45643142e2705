/*
 * Converts transport domain objects into the version 1 public API objects: transports, their
 * items, and transport processes. transportToTransportV1 handles a whole transport. It copies the
 * scalar fields, formats the creation date as text, and reads the landscape name and two messages
 * through null-checked private helpers. Items go to transportItemListToTransportItemV1List, which
 * calls transportItemToTransportItemV1 for each element, and tickets go to the shared
 * TicketStructMapperV1 instance. The class keeps no mutable state, and each public method returns
 * null for null input and otherwise a newly built object.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.devops.ticket.rest.publicapi.v1.dto.TicketStructMapperV1;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransportStructMapperV1Impl implements TransportStructMapperV1 {

    /**
     * Ticket conversion is handed to the ticket mapper's INSTANCE, fixed when this mapper is
     * constructed; ticket data is not altered here.
     */
    private final TicketStructMapperV1 ticketStructMapperV1 = TicketStructMapperV1.INSTANCE;

    @Override
    public TransportV1 transportToTransportV1(Transport transport) {
        if (transport == null) {
            return null;
        }

        TransportV1 transportV1 = new TransportV1();

        // A null creation date leaves creationDate null instead of throwing. A new
        // SimpleDateFormat is built on every call, so no formatter instance is shared between
        // threads. It formats in the JVM default time zone, where SSS gives milliseconds and Z
        // gives an offset without a colon, such as +0100.
        if (transport.getCreationDate() != null) {
            transportV1.setCreationDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(transport.getCreationDate()));
        }
        // These three values come from nested objects, the landscape and the deserialized
        // additional data. The helpers return null when the nested object is absent rather than
        // failing.
        transportV1.setLandscapeName(transportLandscapeName(transport));
        transportV1.setTransportProcessErrorMessage(transportDeserializedAdditionalDataTransportProcessErrorMessage(transport));
        transportV1.setWarningMessage(transportDeserializedAdditionalDataWarningMessage(transport));
        transportV1.setId(transport.getId());
        transportV1.setTechnicalTransportId(transport.getTechnicalTransportId());
        transportV1.setLandscapeId(transport.getLandscapeId());
        // Status is sent as the enum constant's name(), so the API string matches the constant
        // exactly; a null status stays null.
        if (transport.getStatus() != null) {
            transportV1.setStatus(transport.getStatus().name());
        }
        transportV1.setBatchId(transport.getBatchId());
        transportV1.setActive(transport.isActive());
        transportV1.setValid(transport.getValid());
        transportV1.setCreatedBy(transport.getCreatedBy());
        transportV1.setImportedBy(transport.getImportedBy());
        transportV1.setPossibleToImport(transport.isPossibleToImport());
        transportV1.setPossibleToRollback(transport.isPossibleToRollback());
        transportV1.setPossibleToCompleteTransport(transport.isPossibleToCompleteTransport());
        // A null item list stays null instead of becoming an empty list.
        transportV1.setTransportItems(transportItemListToTransportItemV1List(transport.getTransportItems()));
        transportV1.setTickets(ticketStructMapperV1.ticketListToTicketV1List(transport.getTickets()));

        return transportV1;
    }

    @Override
    public TransportItemV1 transportItemToTransportItemV1(TransportItem transportItem) {
        if (transportItem == null) {
            return null;
        }

        TransportItemV1 transportItemV1 = new TransportItemV1();

        // Error and warning lists are copied into new ArrayLists, so later changes to the domain
        // item's lists do not show up in the result. A null list, or missing additional data,
        // leaves the field unset.
        List<String> validationErrors = transportItemDeserializedAdditionalDataValidationErrors(transportItem);
        if (validationErrors != null) {
            transportItemV1.setValidationErrors(new ArrayList<>(validationErrors));
        }
        List<String> validationWarnings = transportItemDeserializedAdditionalDataValidationWarnings(transportItem);
        if (validationWarnings != null) {
            transportItemV1.setValidationWarnings(new ArrayList<>(validationWarnings));
        }
        transportItemV1.setId(transportItem.getId());
        transportItemV1.setLandscapeItemId(transportItem.getLandscapeItemId());
        transportItemV1.setStatus(transportItem.getStatus());
        transportItemV1.setTrackedObjectId(transportItem.getTrackedObjectId());
        transportItemV1.setSourceTransportItem(transportItem.isSourceTransportItem());
        transportItemV1.setSourceTransportItemId(transportItem.getSourceTransportItemId());
        transportItemV1.setErrorMessage(transportItem.getErrorMessage());
        transportItemV1.setTrackedObjectName(transportItem.getTrackedObjectName());
        transportItemV1.setTrackedObjectType(transportItem.getTrackedObjectType());

        return transportItemV1;
    }

    @Override
    public TransportProcessV1 transportProcessToTransportProcessV1(TransportProcess transportProcess) {
        if (transportProcess == null) {
            return null;
        }

        TransportProcessV1 transportProcessV1 = new TransportProcessV1();

        // The result's processId is taken from the process's request id.
        transportProcessV1.setProcessId(transportProcess.getRequestId());
        // Start and end times are formatted separately with the same pattern as the transport
        // creation date; either missing time leaves only that field null.
        if (transportProcess.getStartTime() != null) {
            transportProcessV1.setStartDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(transportProcess.getStartTime()));
        }
        if (transportProcess.getEndTime() != null) {
            transportProcessV1.setEndDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(transportProcess.getEndTime()));
        }
        transportProcessV1.setStage(transportProcess.getStage());
        transportProcessV1.setFinished(transportProcess.isFinished());
        // Progress logs are copied the same way as the item validation lists, so the result does
        // not share the domain list.
        List<String> progressLogs = transportProcess.getProgressLogs();
        if (progressLogs != null) {
            transportProcessV1.setProgressLogs(new ArrayList<>(progressLogs));
        }
        transportProcessV1.setErrorMessage(transportProcess.getErrorMessage());
        transportProcessV1.setInfoMessage(transportProcess.getInfoMessage());
        transportProcessV1.setDuration(transportProcess.getDuration());
        transportProcessV1.setTimePassed(transportProcess.getTimePassed());

        return transportProcessV1;
    }

    private String transportLandscapeName(Transport transport) {
        Landscape landscape = transport.getLandscape();
        if (landscape == null) {
            return null;
        }
        return landscape.getName();
    }

    /**
     * Both message helpers read getDeserializedAdditionalData once and return null when it is
     * missing, so a transport without additional data gets null messages.
     */
    private String transportDeserializedAdditionalDataTransportProcessErrorMessage(Transport transport) {
        Transport.AdditionalData deserializedAdditionalData = transport.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getTransportProcessErrorMessage();
    }

    private String transportDeserializedAdditionalDataWarningMessage(Transport transport) {
        Transport.AdditionalData deserializedAdditionalData = transport.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getWarningMessage();
    }

    /**
     * Keeps order and size: the result has one entry per input element, and a null element becomes
     * a null entry because transportItemToTransportItemV1 returns null for null. The method is
     * protected, so a subclass can replace the list conversion.
     */
    protected List<TransportItemV1> transportItemListToTransportItemV1List(List<TransportItem> list) {
        if (list == null) {
            return null;
        }

        List<TransportItemV1> list1 = new ArrayList<>(list.size());
        for (TransportItem transportItem : list) {
            list1.add(transportItemToTransportItemV1(transportItem));
        }

        return list1;
    }

    /**
     * Works the same way as the transport helpers, null-guarded, but on the item's additional
     * data; the caller copies whatever list is returned.
     */
    private List<String> transportItemDeserializedAdditionalDataValidationErrors(TransportItem transportItem) {
        TransportItem.AdditionalData deserializedAdditionalData = transportItem.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getValidationErrors();
    }

    private List<String> transportItemDeserializedAdditionalDataValidationWarnings(TransportItem transportItem) {
        TransportItem.AdditionalData deserializedAdditionalData = transportItem.getDeserializedAdditionalData();
        if (deserializedAdditionalData == null) {
            return null;
        }
        return deserializedAdditionalData.getValidationWarnings();
    }
}
