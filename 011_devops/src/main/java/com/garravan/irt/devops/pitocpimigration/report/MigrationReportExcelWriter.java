/*
 * Builds an in-memory Excel workbook for the migration report and returns it as bytes. The
 * constructor always creates the "PI Landscape" sheet and, if asked, a "Migration Overview" sheet,
 * each with a header row and column widths. Callers then add rows through createOverviewRow or
 * createCpiRow, and finish by calling writeReport. The two sheets keep separate row counters but
 * share one cell style. Rows whose cells hold several CRLF-separated lines are wrapped and made
 * taller.
 */
package com.garravan.irt.devops.pitocpimigration.report;

import com.garravan.irt.devops.pitocpimigration.utils.MigrationOverviewReportColumn;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor
@Slf4j
public class MigrationReportExcelWriter {

    /**
     * Separator used both to join multi-line cell values and to count their lines when sizing a
     * row.
     */
    public static final String BREAK_LINE = "\r\n";

    private static final String PI_LANDSCAPE_SHEET_TITLE = "PI Landscape";
    private static final String MIGRATION_OVERVIEW_SHEET_TITLE = "Migration Overview";

    /**
     * Index of the next row to write on each sheet; both start at 1 because row 0 holds the
     * header.
     */
    int overviewRowCounter;
    int cpiRowCounter;

    XSSFWorkbook workbook;
    XSSFSheet overviewSheet;
    XSSFSheet cpiSheet;
    /**
     * One style shared by every multi-line row, because its only setting, wrap text, is the same
     * for all of them.
     */
    XSSFCellStyle cellStyle;

    public MigrationReportExcelWriter(boolean addMigrationOverviewSheet) {

        workbook = new XSSFWorkbook();

        overviewSheet = workbook.createSheet(PI_LANDSCAPE_SHEET_TITLE);
        createHeader(overviewSheet, MigrationOverviewReportColumn.getPiLandscapeColumns());

        if (addMigrationOverviewSheet) {
            // Rows can only be written with createCpiRow when this flag was true; otherwise
            // cpiSheet stays null.
            cpiSheet = workbook.createSheet(MIGRATION_OVERVIEW_SHEET_TITLE);
            createHeader(cpiSheet, MigrationOverviewReportColumn.getMigrationOverviewColumns());
        }

        cellStyle = workbook.createCellStyle();

        overviewRowCounter = 1;
        cpiRowCounter = 1;
    }

    /**
     * Call this last, because it closes the workbook. If writing fails, the error is only logged
     * and whatever bytes were written, possibly none, are returned. Closing a
     * ByteArrayOutputStream does nothing, so toByteArray still works after the finally block.
     */
    public byte[] writeReport() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            workbook.write(bos);
        } catch (IOException ex) {
            log.error("Error when generating migration overview report: ", ex);
        } finally {
            try {
                bos.close();
                workbook.close();
            } catch (IOException e) {
                log.error("Error when generating migration overview report: ", e);
            }
        }

        return bos.toByteArray();
    }

    private void createHeader(XSSFSheet sheet, MigrationOverviewReportColumn[] columns) {
        Row headerRow = sheet.createRow(0);
        for (int i = 0; i < columns.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(columns[i].getColumnName());
            // POI measures column width in 1/256 of a character, so a column width of 20 becomes
            // 5120.
            sheet.setColumnWidth(i, 256 * columns[i].getColumnWidth());
        }
    }

    public void createOverviewRow(Map<MigrationOverviewReportColumn, String> rowData) {
        XSSFRow newRow = getOverviewSheet().createRow(overviewRowCounter);
        createNewRow(rowData, newRow, MigrationOverviewReportColumn.getPiLandscapeColumns());

        overviewRowCounter++;
    }

    public void createCpiRow(Map<MigrationOverviewReportColumn, String> rowData) {
        XSSFRow newRow = getCpiSheet().createRow(cpiRowCounter);
        createNewRow(rowData, newRow, MigrationOverviewReportColumn.getMigrationOverviewColumns());

        cpiRowCounter++;
    }

    private void createNewRow(
        Map<MigrationOverviewReportColumn, String> rowData,
        XSSFRow newRow,
        MigrationOverviewReportColumn[] columns
    ) {
        // A row is never shorter than one default line, even when every cell is empty.
        int maxLines = 1;

        for (int j = 0; j < columns.length; j++) {
            MigrationOverviewReportColumn column = columns[j];

            // Columns missing from the map still get a cell, holding an empty string, so every
            // index up to columns.length exists when the style loop reads it back.
            String cellValue = Strings.nullToEmpty(rowData.get(column));
            XSSFCell newCell = newRow.createCell(j);
            newCell.setCellValue(cellValue);

            // The error column is skipped when counting lines, so a multi-line stack trace does
            // not stretch the row height.
            if (column != MigrationOverviewReportColumn.EXCEL_REPORT_GENERATION_ERROR) {
                // For example, "a\r\nb\r\nc" gives 3 lines. split drops trailing empty pieces, so
                // "a\r\n" counts as 1.
                int lines = cellValue.split(BREAK_LINE).length;
                if (lines > maxLines) {
                    maxLines = lines;
                }
            }
        }

        if (maxLines > 1) {
            increaseRowSizeWhenMultilineCells(newRow, columns, maxLines);
        }
    }

    private void increaseRowSizeWhenMultilineCells(XSSFRow newRow, MigrationOverviewReportColumn[] columns, int maxCellLines) {
        cellStyle.setWrapText(true);

        for (int j = 0; j < columns.length; j++) {
            newRow.getCell(j).setCellStyle(cellStyle);
        }

        // The height always comes from the PI Landscape sheet's default, even for rows on the
        // Migration Overview sheet. For example, a 15pt default and 3 lines give 45pt.
        float defaultRowHeightInPoints = overviewSheet.getDefaultRowHeightInPoints();
        newRow.setHeightInPoints(defaultRowHeightInPoints * maxCellLines);
    }
}
