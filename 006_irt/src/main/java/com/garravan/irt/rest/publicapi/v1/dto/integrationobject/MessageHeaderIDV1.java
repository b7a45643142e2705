/*
 * Lombok-built bean; in the OpenAPI description only sender component, interface name and
 * namespace are required, so the party IDs and the receiver component may be null.
 */
package com.garravan.irt.rest.publicapi.v1.dto.integrationobject;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Public form of a PI message header (sender, interface, receiver).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageHeaderIDV1 {

    private String senderPartyID;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String senderComponentID;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String interfaceName;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String interfaceNamespace;

    private String receiverPartyID;

    private String receiverComponentID;
}
