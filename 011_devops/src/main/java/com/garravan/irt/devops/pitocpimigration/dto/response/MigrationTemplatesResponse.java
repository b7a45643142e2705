/*
 * Packages the available migration templates with the migration configuration and the list of
 * adapter type values for the client.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.enumeration.AdapterType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The static factory `of` takes templates, configuration and adapter types in that order. The
 * array it receives is stored as given.
 */
@AllArgsConstructor(staticName = "of")
@Getter
@Setter
@ToString
public class MigrationTemplatesResponse {
    private List<MigrationTemplate> migrationTemplates;
    private MigrationConfigurationResponse migrationConfiguration;
    private AdapterType[] adapterTypeValues;
}
