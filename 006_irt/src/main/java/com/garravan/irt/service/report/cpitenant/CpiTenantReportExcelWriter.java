/*
 * Builds an in-memory xlsx workbook for a tenant report. The constructor creates the single sheet
 * and its header row. createOverviewRow is then called once per item, writing to the row index
 * held in rowCounter. writeReport serialises the workbook to bytes and closes it, so it comes last
 * in the call order. List fields are joined with line breaks, and rows holding such multiline
 * cells get wrapped text and a taller height.
 */
package com.garravan.irt.service.report.cpitenant;

import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static com.garravan.irt.service.report.cpitenant.CpiTenantReportColumn.*;

@Data
@Slf4j
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CpiTenantReportExcelWriter {

    /**
     * Used both to join list values and to count lines when sizing rows, so the two stay
     * consistent.
     */
    public static final String BREAK_LINE = "\r\n";
    private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Index of the next data row; it starts at 1 because row 0 holds the header.
     */
    int rowCounter;
    XSSFWorkbook workbook;
    XSSFSheet sheet;
    /**
     * One style shared by the cells of every multiline row; it only ever has wrap text switched
     * on, so sharing it gives each row the same look.
     */
    XSSFCellStyle cellStyle;

    public CpiTenantReportExcelWriter() {
        this.workbook = new XSSFWorkbook();
        this.sheet = workbook.createSheet("Cloud Integration Tenant report");
        createHeader(sheet, getCpiTenantReportColumns());
        this.cellStyle = workbook.createCellStyle();
        this.rowCounter = 1;
    }

    public byte[] writeReport() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // On an IOException the error is only logged, and whatever bytes were written so far
            // are returned instead of an exception.
            workbook.write(bos);
        } catch (IOException e) {
            log.error("Error when generating Cloud Integration Tenant report: ", e);
        } finally {
            try {
                bos.close();
                workbook.close();
            } catch (IOException e) {
                log.error("Error when generating Cloud Integration Tenant report: ", e);
            }
        }
        // Reading a ByteArrayOutputStream after close is allowed, since its close has no effect.
        return bos.toByteArray();
    }

    private void createHeader(XSSFSheet sheet, CpiTenantReportColumn[] columns) {
        Row headerRow = sheet.createRow(0);
        for (int i = 0; i < columns.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(columns[i].getColumnName());
            // POI widths are in 1/256 of a character, so a width of 30 becomes 7680 units.
            sheet.setColumnWidth(i, 256 * columns[i].getColumnWidth());
        }
    }

    public void createOverviewRow(CpiTenantReportItem cpiTenantReportItem) {
        XSSFRow newRow = getSheet().createRow(rowCounter);

        // Keyed by column so createNewRow can fill cells in enum order whatever the put order; a
        // column with no entry becomes an empty cell.
        Map<CpiTenantReportColumn, String> rowData = new HashMap<>();

        rowData.put(PACKAGE, cpiTenantReportItem.getPackageName());
        rowData.put(TECHNICAL_NAME, cpiTenantReportItem.getTechnicalName());
        rowData.put(DISPLAYED_NAME, cpiTenantReportItem.getDisplayedName());
        rowData.put(OBJECT_TYPE, cpiTenantReportItem.getObjectType());
        rowData.put(DESCRIPTION, cpiTenantReportItem.getDescription());
        rowData.put(CHANGED_BY, cpiTenantReportItem.getChangedBy());
        // The date and the count are turned into text here, with null giving an empty string;
        // other null values are emptied later by nullToEmpty.
        rowData.put(CHANGED_AT, cpiTenantReportItem.getChangedAt() != null ? dateFormat.format(cpiTenantReportItem.getChangedAt()) : "");
        rowData.put(LAST_TICKET, cpiTenantReportItem.getLastTicket());
        rowData.put(RUNTIME_STATUS, cpiTenantReportItem.getRuntimeStatus());
        rowData.put(AGENT_TEST_CASES_COUNT, cpiTenantReportItem.getAgentTestCasesCount() != null ? cpiTenantReportItem.getAgentTestCasesCount().toString() : "");
        rowData.put(SENDER_ENDPOINTS, joinList(cpiTenantReportItem.getSenderEndpoints()));
        rowData.put(RECEIVER_ENDPOINTS, joinList(cpiTenantReportItem.getReceiverEndpoints()));
        rowData.put(PARENT_DEPENDENCY, joinList(cpiTenantReportItem.getParentDependency()));
        rowData.put(CHILDREN_DEPENDENCY, joinList(cpiTenantReportItem.getChildrenDependency()));
        rowData.put(PARENT_ENDPOINTS, joinList(cpiTenantReportItem.getParentEndpoints()));
        rowData.put(CHILD_ENDPOINTS, joinList(cpiTenantReportItem.getChildEndpoints()));
        rowData.put(LOCAL_RESOURCES, joinList(cpiTenantReportItem.getLocalResources()));
        rowData.put(EXTERNALIZED_PARAMETERS, joinList(cpiTenantReportItem.getIflowConfigurationParameters()));
        rowData.put(PARTNER_DIRECTORY_OBJECTS, joinList(cpiTenantReportItem.getPartnerDirectoryObjects()));
        rowData.put(SECURITY_CONTENT_OBJECTS, joinList(cpiTenantReportItem.getSecurityObjects()));
        rowData.put(TAGS, joinList(cpiTenantReportItem.getTags()));
        rowData.put(REPORT_GENERATION_ERROR, cpiTenantReportItem.getReportGenerationError());

        createNewRow(rowData, newRow, getCpiTenantReportColumns());

        rowCounter++;
    }

    /**
     * A null list gives null, shown as an empty cell, and ["a","b"] gives "a\r\nb".
     */
    private String joinList(List<String> strings) {
        return StringUtils.join(strings, BREAK_LINE);
    }

    private void createNewRow(Map<CpiTenantReportColumn, String> rowData, XSSFRow newRow, CpiTenantReportColumn[] columns) {
        int maxLines = 1;

        for (int j = 0; j < columns.length; j++) {
            CpiTenantReportColumn column = columns[j];
            String cellValue = Strings.nullToEmpty(rowData.get(column));
            XSSFCell newCell = newRow.createCell(j);
            newCell.setCellValue(cellValue);

            // Counts the lines in a cell: "a\r\nb\r\nc" gives 3, and an empty string still gives
            // 1.
            int lines = cellValue.split(BREAK_LINE).length;

            if (lines > maxLines) {
                maxLines = lines;
            }
        }
        // Single-line rows keep the default style and height.
        if (maxLines > 1) {
            increaseRowSizeWhenMultilineCells(newRow, columns, maxLines);
        }
    }

    private void increaseRowSizeWhenMultilineCells(XSSFRow newRow, CpiTenantReportColumn[] columns, int maxCellLines) {
        cellStyle.setWrapText(true);

        for (int j = 0; j < columns.length; j++) {
            newRow.getCell(j).setCellStyle(cellStyle);
        }

        float defaultRowHeightInPoints = this.sheet.getDefaultRowHeightInPoints();
        // The row grows to fit its tallest cell; with a 15-point default and three lines it
        // becomes 45 points.
        newRow.setHeightInPoints(defaultRowHeightInPoints * maxCellLines);
    }
}
