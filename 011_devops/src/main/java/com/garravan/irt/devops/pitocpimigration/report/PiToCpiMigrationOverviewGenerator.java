/*
 * Turns a list of migration overview items into rows on the writer's Migration Overview sheet. The
 * public method walks the items in order and hands each one to a private builder. The builder maps
 * the item's PI and CPI fields onto report columns, joining list values with the writer's CRLF
 * separator. Whatever the builder collects is always passed to the shared writer as one row, even
 * if reading the item fails. Without a valid license, the output stops after ten item rows and a
 * final row that carries the license error message.
 */
package com.garravan.irt.devops.pitocpimigration.report;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.license.LicenseValidationResult;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IflowChainShortInfo;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewItem;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationOverviewReportColumn;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import static com.garravan.irt.devops.pitocpimigration.report.MigrationReportExcelWriter.BREAK_LINE;

@Slf4j
@RequiredArgsConstructor
public class PiToCpiMigrationOverviewGenerator {

    /**
     * FastDateFormat is thread-safe, so a single static instance can format every timestamp in the
     * report.
     */
    private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * All rows go through createCpiRow, so this writer must have been built with the Migration
     * Overview sheet enabled.
     */
    private final MigrationReportExcelWriter reportWriter;

    public void generatePiToCpiMigrationOverview(
        List<MigrationOverviewItem> migrationOverviewItems,
        LicenseValidationResult licenseValidationResult
    ) {
        // With an invalid license, exactly ten items give ten item rows plus the error row, while
        // nine or fewer items give only item rows and no error row.
        for (int i = 0; i < migrationOverviewItems.size(); i++) {
            MigrationOverviewItem migrationOverviewItem = migrationOverviewItems.get(i);
            addDataToMigrationOverviewSheet(migrationOverviewItem);

            // without a valid license only the first ten items are written, followed by the license error
            if (!licenseValidationResult.valid() && i >= 9) {
                // The error row fills only the PI_AGENT column, so the writer leaves every other
                // cell in that row empty.
                Map<MigrationOverviewReportColumn, String> overviewValues = new EnumMap<>(MigrationOverviewReportColumn.class);
                overviewValues.put(MigrationOverviewReportColumn.PI_AGENT, licenseValidationResult.errorMessage());
                reportWriter.createCpiRow(overviewValues);
                return;
            }
        }
    }

    private void addDataToMigrationOverviewSheet(MigrationOverviewItem migrationOverviewItem) {
        // An EnumMap keeps the values keyed by column. The writer looks them up by column order,
        // so the order of the put calls does not matter.
        Map<MigrationOverviewReportColumn, String> migrationOverviewValues = new EnumMap<>(MigrationOverviewReportColumn.class);
        try {
            CpiObjectShortInfo cpiObjectShortInfo = migrationOverviewItem.getCpiIflow();
            migrationOverviewValues.put(MigrationOverviewReportColumn.PI_AGENT, migrationOverviewItem.getPiIntegrationObject().getAgentSystemId());
            migrationOverviewValues.put(MigrationOverviewReportColumn.TYPE, migrationOverviewItem.getPiIntegrationObject().getObjectType().getShortTitle());
            migrationOverviewValues.put(MigrationOverviewReportColumn.PI_OBJECT, migrationOverviewItem.getPiIntegrationObject().getName());
            migrationOverviewValues.put(MigrationOverviewReportColumn.PI_TEST_CASES, String.valueOf(migrationOverviewItem.getPiIntegrationObject().getTestCasesCount()));
            // Each tag name goes on its own line, and the writer increases the row height to match
            // the tag count.
            migrationOverviewValues.put(
                MigrationOverviewReportColumn.PI_TAGS,
                String.join(BREAK_LINE, Utils.getValuesList(migrationOverviewItem.getPiTags(), Tag::getName))
            );

            // Items with no CPI iFlow keep all CPI columns empty, and only their PI columns are
            // filled.
            if (cpiObjectShortInfo != null) {
                String cpiIflowNameCellValue;
                if (cpiObjectShortInfo instanceof IflowChainShortInfo) {
                    IflowChainShortInfo iflowChainShortInfo = (IflowChainShortInfo) cpiObjectShortInfo;
                    // A chain cell is the chain's name followed by one member per line. For
                    // example, chain C with members A and B becomes "C:\r\nA\r\nB", which is three
                    // lines.
                    StringBuilder cpiIflowNameCellValueBuilder = new StringBuilder(iflowChainShortInfo.getTechnicalName());
                    cpiIflowNameCellValueBuilder.append(":").append(BREAK_LINE);
                    cpiIflowNameCellValueBuilder.append(String.join(BREAK_LINE, iflowChainShortInfo.getIflowChainTechnicalNames()));
                    cpiIflowNameCellValue = cpiIflowNameCellValueBuilder.toString();
                } else {
                    cpiIflowNameCellValue = cpiObjectShortInfo.getTechnicalName();
                }
                migrationOverviewValues.put(MigrationOverviewReportColumn.CPI_AGENT, migrationOverviewItem.getCpiIflow().getAgentSystemId());
                migrationOverviewValues.put(MigrationOverviewReportColumn.PACKAGE_NAME, cpiObjectShortInfo.getPackageName());
                migrationOverviewValues.put(MigrationOverviewReportColumn.CPI_IFLOW, cpiIflowNameCellValue);
                migrationOverviewValues.put(MigrationOverviewReportColumn.CPI_TEST_CASES, String.valueOf(migrationOverviewItem.getCpiTestCases()));
                migrationOverviewValues.put(MigrationOverviewReportColumn.MIGRATED_BY, migrationOverviewItem.getMigratedBy());
                // A missing date stays null, and the writer turns it into an empty cell.
                migrationOverviewValues.put(MigrationOverviewReportColumn.MIGRATED_AT, migrationOverviewItem.getMigratedAt() != null ? dateFormat.format(migrationOverviewItem.getMigratedAt()) : null);
                migrationOverviewValues.put(MigrationOverviewReportColumn.MIGRATION_VENDOR, migrationOverviewItem.getMigrationVendor() != null ? migrationOverviewItem.getMigrationVendor().getTitle() : null);
                migrationOverviewValues.put(MigrationOverviewReportColumn.CHANGED_BY, migrationOverviewItem.getChangedBy());
                migrationOverviewValues.put(MigrationOverviewReportColumn.CHANGED_AT, migrationOverviewItem.getChangedAt() != null ? dateFormat.format(migrationOverviewItem.getChangedAt()) : null);
                migrationOverviewValues.put(MigrationOverviewReportColumn.IN_PRODUCTION, String.valueOf(migrationOverviewItem.getCpiIflowIsInProduction()));
            }
        } catch (Exception ex) {
            log.error("Error occurred while adding data to the Migration Overview sheet: migrationOverviewItem = {}, piObjectData = {}. Error: ", migrationOverviewItem, ex);
            migrationOverviewValues.put(MigrationOverviewReportColumn.EXCEL_REPORT_GENERATION_ERROR, ExceptionUtils.getStackTrace(ex));
        } finally {
            // Because the row is written in finally, each item yields exactly one row, whether it
            // succeeded or failed.
            reportWriter.createCpiRow(migrationOverviewValues);
        }
    }

}
