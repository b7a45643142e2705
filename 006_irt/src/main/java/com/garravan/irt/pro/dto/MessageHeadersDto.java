/*
 * Mutable data holder for a message's sender and receiver components, its interface descriptor and
 * its processing type, with Lombok getters, setters and toString; every field starts null.
 */
package com.garravan.irt.pro.dto;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageHeadersDto {

    private CommunicationComponentID from;
    private DesignObjectID interfaceInfo;
    private CommunicationComponentID to;
    private ProcessingType processingType;

}
