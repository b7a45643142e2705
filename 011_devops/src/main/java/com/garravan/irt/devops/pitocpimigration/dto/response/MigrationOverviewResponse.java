/*
 * Wraps the overview rows together with counts of migrated and not-migrated source objects and the
 * current migration configuration.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.Tag;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok makes a static factory `of` that takes all five fields in declaration order, ending with
 * tagsFilter.
 */
@AllArgsConstructor(staticName = "of")
@Getter
@Setter
@ToString
public class MigrationOverviewResponse {
    private List<MigrationOverviewItem> migrationOverviewItems;
    private int migratedPiObjectsCount;
    private int notMigratedPiObjectsCount;
    private MigrationConfigurationResponse migrationConfigurationResponse;
    /**
     * Jackson leaves this field out when it writes the response, so the filter stays available on
     * the server side.
     */
    @JsonIgnore
    private List<Tag> tagsFilter;
}
