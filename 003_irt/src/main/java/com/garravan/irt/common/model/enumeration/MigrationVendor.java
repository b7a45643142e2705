package com.garravan.irt.common.model.enumeration;

import lombok.Getter;

@Getter
public enum MigrationVendor {

    GARRAVAN("Garravan"),
    SAP("SAP"),
    MANUAL("Manual");

    private String title;

    MigrationVendor(String title) {
        this.title = title;
    }

    /**
     * The SAP markers are checked first, so content that has them and also the Garravan marker is
     * SAP. A null argument throws NullPointerException.
     */
    public static MigrationVendor defineBasedOnMetainfoFile(String metainfoContent) {
        if (
                metainfoContent.contains("System") &&
                        (metainfoContent.contains("Template") || metainfoContent.contains("Pattern")) &&
                        metainfoContent.contains("Type") &&
                        metainfoContent.contains("PO Artifact Name")) {
            return SAP;
        } else if (metainfoContent.contains("description=Migrated from ")) {
            return GARRAVAN;
        }
        return MANUAL;
    }


}
