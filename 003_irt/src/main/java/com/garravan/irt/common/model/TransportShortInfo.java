/*
 * Condenses a Transport into a short summary. Id and name go to the GeneralShortInfo parent, while
 * the technical id and status are copied here at construction.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportShortInfo extends GeneralShortInfo {

    private String technicalTransportId;

    private TransportStatus status;

    public TransportShortInfo(Transport transport) {
        super(transport.getId(), transport.getName());
        technicalTransportId = transport.getTechnicalTransportId();
        status = transport.getStatus();
    }
}
