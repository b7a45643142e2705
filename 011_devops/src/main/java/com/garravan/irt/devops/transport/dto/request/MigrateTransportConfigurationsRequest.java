/*
 * Options for migrating transport configurations: whether to fill static values from the source
 * landscape, whether to migrate passwords, and the ticket ids.
 */
package com.garravan.irt.devops.transport.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MigrateTransportConfigurationsRequest {

    private boolean fillByStaticValuesFromSourceLandscape;
    private boolean migratePasswordsIfPossible;
    private List<String> migrationTicketIds;
}
