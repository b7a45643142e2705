/*
 * Holds the filters a client sends to search transports and turns them into the internal
 * TransportSearchCriteria. The organization id is not part of the request body; the caller passes
 * it to toTransportSearchCriteria.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.util.IrtUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Schema(description = "Transports search request. List of transport ids will be overridden by transports found from result of tickets search if ticketsFilter is defined")
public class TransportsSearchRequestV1 {

    @Schema(defaultValue = "[]")
    private List<String> transportIds;

    private TicketsFilterForTransportsSearchV1 ticketsFilter;

    @Schema(defaultValue = "[]")
    private List<String> technicalTransportIds;

    /**
     * A Set, so a status repeated in the request is kept only once.
     */
    @Schema(defaultValue = "[]")
    private Set<TransportStatus> transportStatuses;

    @Schema(nullable = true)
    private String groupId;

    @Schema(nullable = true)
    private String batchId;

    @Schema(nullable = true)
    private String landscapeId;

    /**
     * A boxed Boolean, so a missing value stays null and is passed on as null rather than as
     * false.
     */
    @Schema(nullable = true)
    private Boolean active;

    @Schema(defaultValue = "false")
    private boolean initTransportItems;

    /**
     * Each collection filter goes through IrtUtils.nullIfEmpty before it reaches the builder,
     * while groupId, batchId, landscapeId and active are passed as they are, null included. Each
     * call builds new criteria and leaves this request unchanged.
     */
    public TransportSearchCriteria toTransportSearchCriteria(String organizationId) {
        return TransportSearchCriteria.builder(organizationId)
            .transportIds(IrtUtils.nullIfEmpty(transportIds))
            .technicalTransportIds(IrtUtils.nullIfEmpty(technicalTransportIds))
            .transportStatuses(IrtUtils.nullIfEmpty(transportStatuses))
            .groupId(groupId)
            .batchId(batchId)
            .landscapeId(landscapeId)
            .active(active)
            .build();
    }
}
