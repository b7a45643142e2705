/*
 * Request body with a migration composite landscape id and the tracked object ids whose custom
 * mapping data is requested.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class GetCustomMappingDataListRequest {

    private String migrationCompositeLandscapeId;

    private List<String> trackedObjectIds;

}
