/*
 * Fixes the header text and width of every column of the PI to CPI migration report, and the
 * column sequences its two sheets use. The landscape sheet takes the five PI columns plus the
 * error column. The overview sheet takes all sixteen constants in declaration order. Both
 * sequences end with the error column, the only one 60 characters wide instead of 25.
 */
package com.garravan.irt.devops.pitocpimigration.utils;

import lombok.Getter;

/**
 * Columns of the PI to CPI migration overview report: header text and width in characters.
 */
@Getter
public enum MigrationOverviewReportColumn {
    PI_AGENT("PI agent", 25),
    TYPE("Type", 25),
    PI_OBJECT("PI object", 25),
    PI_TEST_CASES("PI test cases", 25),
    PI_TAGS("PI tags", 25),
    CPI_AGENT("CPI agent", 25),
    PACKAGE_NAME("Package name", 25),
    CPI_IFLOW("CPI iFlow", 25),
    CPI_TEST_CASES("CPI test cases", 25),
    MIGRATED_BY("Migrated by", 25),
    MIGRATED_AT("Migrated at", 25),
    MIGRATION_VENDOR("Migration vendor", 25),
    CHANGED_BY("Changed by", 25),
    CHANGED_AT("Changed at", 25),
    IN_PRODUCTION("In production", 25),
    EXCEL_REPORT_GENERATION_ERROR("Report generation error", 60);

    private final String columnName;
    private final int columnWidth;

    MigrationOverviewReportColumn(String columnName, int columnWidth) {
        this.columnName = columnName;
        this.columnWidth = columnWidth;
    }

    /**
     * Columns of the PI landscape sheet.
     */
    public static MigrationOverviewReportColumn[] getPiLandscapeColumns() {
        // Each call builds a new array, so a caller may reorder or change it without affecting
        // other callers.
        return new MigrationOverviewReportColumn[] {PI_AGENT, TYPE, PI_OBJECT, PI_TEST_CASES, PI_TAGS, EXCEL_REPORT_GENERATION_ERROR};
    }

    /**
     * Columns of the migration overview sheet.
     */
    public static MigrationOverviewReportColumn[] getMigrationOverviewColumns() {
        // Lists every constant in declaration order; a constant added to the enum shows up here
        // only if it is also added to this array.
        return new MigrationOverviewReportColumn[] {
            PI_AGENT, TYPE, PI_OBJECT, PI_TEST_CASES, PI_TAGS, CPI_AGENT, PACKAGE_NAME, CPI_IFLOW, CPI_TEST_CASES,
            MIGRATED_BY, MIGRATED_AT, MIGRATION_VENDOR, CHANGED_BY, CHANGED_AT, IN_PRODUCTION, EXCEL_REPORT_GENERATION_ERROR
        };
    }
}
