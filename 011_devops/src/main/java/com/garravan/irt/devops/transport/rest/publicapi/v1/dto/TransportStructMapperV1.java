/*
 * MapStruct mapper turning transport domain objects into the public v1 DTOs; properties with
 * matching names copy automatically, and the annotations cover renames, nested sources,
 * expressions and date formatting.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.devops.ticket.rest.publicapi.v1.dto.TicketStructMapperV1;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcess;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

/**
 * Ticket-related property types are converted by delegating to TicketStructMapperV1.
 */
@Mapper(
    uses = TicketStructMapperV1.class
)
public interface TransportStructMapperV1 {

    /**
     * Loads the generated implementation when the interface is initialized, so callers use
     * INSTANCE rather than dependency injection.
     */
    TransportStructMapperV1 INSTANCE = Mappers.getMapper(TransportStructMapperV1.class);

    /**
     * Nested sources such as landscape.name are read through their parents; when a parent is null,
     * the generated code leaves the target null.
     */
    @Mappings({
        @Mapping(source = "creationDate", target = "creationDate", dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
        @Mapping(source = "landscape.name", target = "landscapeName"),
        @Mapping(source = "deserializedAdditionalData.transportProcessErrorMessage", target = "transportProcessErrorMessage"),
        @Mapping(source = "deserializedAdditionalData.warningMessage", target = "warningMessage")
    })
    TransportV1 transportToTransportV1(Transport transport);


    @Mappings({
        // Expressions are copied verbatim into the generated method and call the getters directly.
        @Mapping(expression = "java(transportItem.getTrackedObjectName())", target = "trackedObjectName"),
        @Mapping(expression = "java(transportItem.getTrackedObjectType())", target = "trackedObjectType"),
        @Mapping(source = "deserializedAdditionalData.validationErrors", target = "validationErrors"),
        @Mapping(source = "deserializedAdditionalData.validationWarnings", target = "validationWarnings")
    })
    TransportItemV1 transportItemToTransportItemV1(TransportItem transportItem);


    @Mappings({
        @Mapping(source = "requestId", target = "processId"),
        @Mapping(source = "startTime", target = "startDate", dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
        @Mapping(source = "endTime", target = "endDate", dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    })
    TransportProcessV1 transportProcessToTransportProcessV1(TransportProcess transportProcess);
}
