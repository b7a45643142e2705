/*
 * Lombok request holder giving new sender, interface and receiver metadata for a message, located
 * by model step, activity, branch and split or multicast indices.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateInterfaceMetadataRequest {

    private String messageId;
    private boolean changeAllMessages = false;
    private CommunicationComponentID newFrom;
    private DesignObjectID newInterfaceInfo;
    private CommunicationComponentID newTo;
    private String modelStepId;
    private String activity;
    private String branchId;
    /**
     * Boxed Integer indices can be null, so an unset index differs from index 0.
     */
    private Integer splitIndex;
    private Integer multicastIndex;
    private String garravanSplitIndex;
    private String garravanMulticastIndex;

}
