/*
 * Runs PiToCpiMigrationOverviewGenerator into a MigrationReportExcelWriter, then reads the written
 * bytes back with Apache POI to check the "Migration Overview" sheet. The test checks the header,
 * the cells of each item, multi-line tag and chain cells, the error written for a failing item,
 * and how many rows are written with and without a valid licence.
 */
package com.garravan.irt.devops.pitocpimigration.report;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.dto.license.LicenseValidationResult;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IflowChainShortInfo;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.PiObjectShortInfo;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class PiToCpiMigrationOverviewGeneratorTest {

    /**
     * The index sets both the title "ICO n" and the PI test case count n, so each row can be
     * matched to its item.
     */
    private static MigrationOverviewItem item(int index) {
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setTitle("ICO " + index);
        integrationObject.setAgentSystemId("PI_DEV");
        integrationObject.setObjectType(IntegrationObjectType.ICO);
        integrationObject.setAgentTestCasesCount(index);
        MigrationOverviewItem item = new MigrationOverviewItem();
        item.setPiIntegrationObject(new PiObjectShortInfo(integrationObject));
        return item;
    }

    private static CpiObjectShortInfo iflow(String technicalName) {
        CpiObjectShortInfo iflow = new CpiObjectShortInfo();
        iflow.setTechnicalName(technicalName);
        iflow.setPackageName("Migrated");
        iflow.setAgentSystemId("CPI_DEV");
        return iflow;
    }

    /**
     * Reads every cell as a string. This only works because the generator writes numbers as text
     * too, so counts such as "0" and "4" are compared as strings.
     */
    private static List<String> cells(Row row) {
        List<String> cells = new ArrayList<>();
        row.forEach(cell -> cells.add(cell.getStringCellValue()));
        return cells;
    }

    private static Sheet overviewSheet(MigrationReportExcelWriter writer) throws Exception {
        // Parses the bytes returned by writeReport, so the test sees the file as a reader would.
        return new XSSFWorkbook(new ByteArrayInputStream(writer.writeReport())).getSheet("Migration Overview");
    }

    @Test
    void overviewSheetListsTheItemsAndStopsAfterTenWithoutLicence() throws Exception {
        // Twelve items, two more than the ten rows written without a valid licence.
        List<MigrationOverviewItem> items = new ArrayList<>(IntStream.range(0, 12).mapToObj(PiToCpiMigrationOverviewGeneratorTest::item).toList());
        Tag tag1 = new Tag();
        tag1.setName("finance");
        Tag tag2 = new Tag();
        tag2.setName("eu");
        items.get(0).setPiTags(List.of(tag1, tag2));
        items.get(0).setCpiIflow(iflow("Orders"));
        items.get(0).setCpiTestCases(4);
        items.get(0).setCpiIflowIsInProduction(true);
        IntegrationObject chainObject = new IntegrationObject();
        chainObject.setTitle("Chain");
        IflowChainShortInfo chain = new IflowChainShortInfo(chainObject, iflow("Sender"), List.of(iflow("Step1")));
        chain.setTechnicalName("Main");
        items.get(1).setCpiIflow(chain);
        // Item 2 has no PI object, which makes its row fail.
        items.get(2).setPiIntegrationObject(null);

        MigrationReportExcelWriter writer = new MigrationReportExcelWriter(true);
        new PiToCpiMigrationOverviewGenerator(writer).generatePiToCpiMigrationOverview(items, new LicenseValidationResult(false, "No valid licence"));
        Sheet sheet = overviewSheet(writer);

        assertThat(cells(sheet.getRow(0))).startsWith("PI agent", "Type", "PI object").endsWith("In production", "Report generation error");
        // Row 1 is item 0. Its tags are joined with CRLF, it has the CPI iflow and its 4 tests,
        // the flag in column 14 is true, and the error cell in column 15 is empty.
        assertThat(cells(sheet.getRow(1))).containsExactly("PI_DEV", "ICO", "ICO 0", "0", "finance\r\neu", "CPI_DEV", "Migrated", "Orders", "4",
            "", "", "", "", "", "true", "");
        // The tag cell holds two lines, so the row is twice the default height.
        assertThat(sheet.getRow(1).getHeightInPoints()).isEqualTo(sheet.getDefaultRowHeightInPoints() * 2);
        // A chain shows its technical name followed by a colon, then the sender and each step,
        // each on its own line.
        assertThat(cells(sheet.getRow(2)).get(7)).isEqualTo("Main:\r\nSender\r\nStep1");
        assertThat(cells(sheet.getRow(2)).get(6)).isEqualTo("Migrated");
        assertThat(cells(sheet.getRow(3)).get(0)).isEmpty();
        // The failing item still gets a row: its first cell is empty, and the error column holds
        // the exception text. The rows after it are still written.
        assertThat(cells(sheet.getRow(3)).get(15)).contains("NullPointerException");
        assertThat(cells(sheet.getRow(10)).get(2)).isEqualTo("ICO 9");
        // Without a licence, rows 1 to 10 hold items 0 to 9, and row 11 holds the licence message
        // instead of the remaining items.
        assertThat(cells(sheet.getRow(11)).get(0)).isEqualTo("No valid licence");
        assertThat(sheet.getLastRowNum()).isEqualTo(11);

        MigrationReportExcelWriter licensedWriter = new MigrationReportExcelWriter(true);
        new PiToCpiMigrationOverviewGenerator(licensedWriter).generatePiToCpiMigrationOverview(items, new LicenseValidationResult(true, null));
        Sheet licensedSheet = overviewSheet(licensedWriter);
        // With a licence, all twelve items are written, in rows 1 to 12.
        assertThat(licensedSheet.getLastRowNum()).isEqualTo(12);
        assertThat(cells(licensedSheet.getRow(12)).get(2)).isEqualTo("ICO 11");
    }
}
