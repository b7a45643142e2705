/*
 * Serializable holder for one PI message's identifiers, state, sender, interface and receiver,
 * with Lombok-generated getters, setters and toString and no logic of its own.
 */
package com.garravan.irt.monitoring.alert.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PiMessageData implements Serializable {

    private String messageId;
    private String referenceId;
    private String parentId;
    private String messageKey;
    private String direction;
    private String qualityOfService;
    private Date startTime;
    private String status;
    private String scenarioId;
    /**
     * As a primitive it defaults to 0 when never set, just as the two flags below default to
     * false.
     */
    private int timesFailed;

    // Senders
    private String senderParty;
    private String senderService;

    // Interface
    private String interfaceName;
    private String interfaceNamespace;

    // Receivers
    private String receiverParty;
    private String receiverService;

    private boolean restartable;
    private boolean cancelable;
}
