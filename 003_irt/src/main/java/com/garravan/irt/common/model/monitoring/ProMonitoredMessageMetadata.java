/*
 * Metadata variant with sender, receiver, interface, timing and status fields, plus a check that
 * decides whether the message should be polled again.
 */
package com.garravan.irt.common.model.monitoring;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ProMonitoredMessageMetadata extends MonitoredMessageMetadata {

    private String serializedAfdId;
    private String referenceId;
    private String parentId;
    private String messageKey;
    private String scenarioId;
    private String status;
    private Date startTime;
    private Date endTime;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;

    private MonitoredMessage monitoredMessage;

    /**
     * True only for the exact, case-sensitive statuses "waiting" and "toBeDelivered"; a null
     * status gives false because equals is called on the literals.
     */
    public boolean needToPollAgain() {
        return "waiting".equals(status) ||
            "toBeDelivered".equals(status);
    }
}
