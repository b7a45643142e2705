/*
 * Request body with the migration and target composite landscape ids for the migration overview.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class GetMigrationOverviewRequest {

    private String migrationCompositeLandscapeId;

    private String targetCompositeLandscapeId;

}
