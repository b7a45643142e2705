package com.garravan.irt.common.model.devops.transportsoverview;

import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Dto object to pass Transport, Ticket, and Landscape information
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class TransportWithTicketAndLandscapeInformation extends AbstractEntity {

    /**
    * Technical Id of the transport
    */
    private String technicalTransportId;
    /**
     * Technical Id of the ticket
     */
    private String technicalTicketId;
    /**
    * Status of the transport
    */
    private String status;
    /**
    * Name of the landscape
    */
    private String landscapeName;
    /**
    * Creation date of the transport
    */
    private Date creationDate;
    /**
    * Additional data
    */
    private String additionalData;

}
