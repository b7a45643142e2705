/*
 * Holds paging, sorting and per-column transport filter values read from JSON, and copies them
 * into a TransportFilter for one organization. toTransportFilter creates a new ModelMapper on each
 * call and gets a strict type map from createTransportFilterTypeMap. That map then copies the
 * request's fields onto a TransportFilter built with the organization id.
 */
package com.garravan.irt.common.dto.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TransportFilter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;
import org.modelmapper.convention.MatchingStrategies;

@Getter
@Setter
@ToString
public class TransportFilterRequest {

    private List<SortEntity> sortEntities;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    /**
     * JSON uses these uppercase column keys, but ModelMapper matches on the Java property names,
     * so renaming a field changes which TransportFilter property it fills.
     */
    @JsonProperty("TECHNICAL_TRANSPORT_ID")
    private String technicalTransportId;
    @JsonProperty("STATUS")
    private String status;
    @JsonProperty("TECHNICAL_TICKET_ID_OR_NAME")
    private String technicalTicketIdOrName;
    @JsonProperty("LANDSCAPE_NAME")
    private String landscapeName;
    @JsonProperty("IMPORTED_BY")
    private String importedBy;
    @JsonProperty("PLATFORM")
    private String platform;
    @JsonProperty("NAME")
    private String name;
    @JsonProperty("EXTERNAL_ID")
    private String externalId;
    @JsonProperty("BATCH_ID")
    private String batchId;
    @JsonProperty("TRANSPORT_TYPE")
    private String transportType;
    @JsonProperty("ACTIVE")
    private String activeStr;
    @JsonProperty("VALID")
    private String validStr;
    @JsonProperty("SCHEDULED")
    private String scheduledStr;
    @JsonProperty("SCHEDULED_BY")
    private String scheduledBy;

    public static TransportFilter toTransportFilter(TransportFilterRequest transportFilterRequest, String organizationId) {
        ModelMapper modelMapper = new ModelMapper();
        TransportFilter transportFilter = new TransportFilter(organizationId);

        TypeMap<TransportFilterRequest, TransportFilter> transportFilterRequestToTransportFilter = transportFilterRequest.createTransportFilterTypeMap(modelMapper);
        transportFilterRequestToTransportFilter.map(transportFilterRequest, transportFilter);
        return transportFilter;
    }

    private TypeMap<TransportFilterRequest, TransportFilter> createTransportFilterTypeMap(ModelMapper modelMapper) {
        // Under strict matching, a source property is copied only onto a destination property
        // whose name tokens match exactly. Destination fields with no match keep whatever the
        // TransportFilter constructor set.
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
        return modelMapper.createTypeMap(TransportFilterRequest.class, TransportFilter.class);
    }
}
