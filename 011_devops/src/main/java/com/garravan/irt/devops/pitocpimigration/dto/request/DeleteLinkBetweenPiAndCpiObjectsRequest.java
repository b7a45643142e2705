/*
 * Mutable request holder for two string ids, with Lombok-generated getters, setters and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeleteLinkBetweenPiAndCpiObjectsRequest {
    private String piIntegrationObjectId;
    private String cpiIFlowId;
}
