/*
 * Describes one node of a ticket-to-transport graph: identifiers, status, dates, landscape and
 * path, plus child links to the next ticket and vertical successor nodes. Two nodes are equal when
 * their ticketToTransportId matches, so sets and maps treat nodes with the same id as one node
 * whatever their other fields hold.
 */
package com.garravan.irt.devops.transportsoverview.dto;

import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transportsoverview.domain.TicketToTransportId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import net.minidev.json.annotate.JsonIgnore;

@Getter
@Setter
@ToString
// equals and hashCode are based on ticketToTransportId only
@EqualsAndHashCode(of = {"ticketToTransportId"})
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TicketToTransportNode {

    private TicketToTransportId ticketToTransportId;
    private String technicalTicketId;
    private String technicalTransportId;
    private String status;
    private Date creationDate;
    private String landscapeName;
    private Date importedDate;
    private String fullPath;

    private List<TicketToTransportNode> nextTicketAndVerticalSuccessorNodes;

    @JsonIgnore
    public void initImportedDate(String additionalDataInput) {
        Transport.AdditionalData additionalData = Transport.deserializeAdditionalData(additionalDataInput);
        if (Optional.ofNullable(additionalData).isPresent() && Optional.ofNullable(additionalData.getImportProcessInfo()).isPresent()) {
            importedDate = additionalData.getImportProcessInfo().getEndDate();
        }
    }

    // Lazily creates an empty list, so callers can add successors directly, even after the field
    // was set to null.
    public List<TicketToTransportNode> getNextTicketAndVerticalSuccessorNodes() {
        if (nextTicketAndVerticalSuccessorNodes == null) {
            nextTicketAndVerticalSuccessorNodes = new ArrayList<>();
        }
        return nextTicketAndVerticalSuccessorNodes;
    }
}
