/*
 * Plain Lombok bean with getters, setters and toString describing one message version. Several
 * flag-like fields are typed as String and duration as nullable Integer.
 */
package com.garravan.irt.common.dto.adapterframeworkdatabrowser;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageVersion {

    private String version;
    private String caption;
    private String status;
    private Date startTime;
    private Date endTime;
    private String manuallyChanged;
    private String adminUser;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
    private String editable;
    /**
     * A boxed Integer, so it can be null when no duration is set.
     */
    private Integer duration;
}
