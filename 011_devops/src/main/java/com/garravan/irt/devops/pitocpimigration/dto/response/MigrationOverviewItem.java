/*
 * Describes one row of the migration overview. Each row pairs a source integration object, and its
 * object data and tags, with the iflow produced from it. It also carries test-case counts for both
 * sides, a flag for whether the iflow is in production, and who migrated or changed it and when.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.PiObjectShortInfo;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.MigrationVendor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MigrationOverviewItem {
    private PiObjectShortInfo piIntegrationObject;
    private String iflowTechnicalNamePrefix;
    private String iflowDisplayedNamePrefix;
    private CpiObjectShortInfo cpiIflow;
    private int piTestCases;
    private int cpiTestCases;
    private Boolean cpiIflowIsInProduction;
    private ProIntegrationObjectData piObjectData;
    private String migratedBy;
    private Date migratedAt;
    private MigrationVendor migrationVendor;
    private String changedBy;
    private Date changedAt;
    private List<Tag> piTags;

    /**
     * Written by hand, so Lombok generates no getter for this field. It creates the list on first
     * access, so callers can add tags directly and never see null.
     */
    public List<Tag> getPiTags() {
        if (piTags == null) {
            piTags = new ArrayList<>();
        }
        return piTags;
    }

    /**
     * Reads through getPiTags rather than the field, so a row with no tags reports 0 instead of
     * failing on null.
     */
    public int getPiTagsCount() {
        return getPiTags().size();
    }
}
