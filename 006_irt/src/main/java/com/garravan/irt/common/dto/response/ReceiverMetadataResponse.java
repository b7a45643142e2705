/*
 * Pairs a communication component id with a design object id. Lombok generates both constructors,
 * so an instance can be built empty and filled through setters, or built in one call.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ReceiverMetadataResponse {

    private CommunicationComponentID communicationComponentID;
    private DesignObjectID designObjectID;
}
