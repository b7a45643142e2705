/*
 * Mutable request holder pairing one PI integration object id with a list of CPI object ids.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LinkPiAndCpiObjectsRequest {
    private String piIntegrationObjectId;
    private List<String> cpiIntegrationObjectIds;
}
