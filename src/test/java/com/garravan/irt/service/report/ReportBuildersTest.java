package com.garravan.irt.service.report;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.TestingTemplate;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.service.report.cpitenant.CpiTenantReportExcelWriter;
import com.garravan.irt.service.report.cpitenant.CpiTenantReportItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ReportBuildersTest {

    @Test
    void testSuitesCsvHasOneLinePerSuiteUnderTheHeader() {
        Date created = new Date(1_714_557_600_000L);
        TestingTemplate withTicket = new TestingTemplate();
        withTicket.setCreationDate(created);
        withTicket.setCreatedBy("anna");
        withTicket.setTitle("Orders");
        Ticket ticket = new Ticket();
        ticket.setTechnicalTicketId("42");
        ticket.setName("Release");
        withTicket.setTicket(ticket);
        withTicket.setCountOfTestCases(3);
        withTicket.setTotalRuns(7);
        withTicket.setLastRunStatus(ResultStatus.FAILED);
        withTicket.setCountOfInboundMessages(5);
        withTicket.setCountOfAllRecordings(2);
        withTicket.setScheduled(true);
        TestingTemplate bare = new TestingTemplate();
        bare.setTitle("Bare");
        bare.setUseDefaultTestSystems(true);

        String csv = new String(new TestSuitesCsvReportBuilder(List.of(withTicket, bare)).build(), StandardCharsets.UTF_8);

        String[] lines = csv.split("\n");
        assertThat(lines).hasSize(4);
        assertThat(lines[0]).isEqualTo("sep=;");
        assertThat(lines[1].split(";")).hasSize(12).startsWith("Creation Date", "Create By", "Title", "Ticket");
        assertThat(lines[2]).isEqualTo(FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss").format(created) + ";anna;Orders;42: Release;3;7;FAILED;5;2;true;false;false");
        assertThat(lines[3]).isEqualTo(";;Bare;;0;0;;0;0;false;false;true");
    }

    @Test
    void testSuiteTitleWithTheSeparatorAndQuotesStaysInItsColumn() {
        TestingTemplate suite = new TestingTemplate();
        suite.setTitle("Orders; \"EU\"");

        String csv = new String(new TestSuitesCsvReportBuilder(List.of(suite)).build(), StandardCharsets.UTF_8);

        assertThat(csv.split("\n")[2]).isEqualTo(";;\"Orders; \"\"EU\"\"\";;0;0;;0;0;false;false;false");
    }

    @Test
    void cpiTenantReportWritesOneRowPerItemWithMultiLineCells() throws Exception {
        CpiTenantReportItem first = new CpiTenantReportItem();
        first.setPackageName("Orders");
        first.setTechnicalName("Order_Replication");
        first.setChangedAt(new Date(1_714_557_600_000L));
        first.setAgentTestCasesCount(4);
        first.setSenderEndpoints(List.of("/orders", "/orders/v2", "/orders/v3"));
        first.setTags(List.of("prod"));
        CpiTenantReportItem second = new CpiTenantReportItem();
        second.setTechnicalName("Plain");
        second.setReportGenerationError("tenant unreachable");

        CpiTenantReportExcelWriter writer = new CpiTenantReportExcelWriter();
        writer.createOverviewRow(first);
        writer.createOverviewRow(second);
        byte[] report = writer.writeReport();

        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(report))) {
            XSSFSheet sheet = workbook.getSheet("Cloud Integration Tenant report");
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            Row header = sheet.getRow(0);
            assertThat(header.getCell(0).getStringCellValue()).isEqualTo("Package");
            assertThat(header.getCell(10).getStringCellValue()).isEqualTo("Sender Endpoints");
            Row row = sheet.getRow(1);
            assertThat(row.getCell(0).getStringCellValue()).isEqualTo("Orders");
            assertThat(row.getCell(1).getStringCellValue()).isEqualTo("Order_Replication");
            assertThat(row.getCell(6).getStringCellValue()).isEqualTo(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(first.getChangedAt()));
            assertThat(row.getCell(9).getStringCellValue()).isEqualTo("4");
            assertThat(row.getCell(10).getStringCellValue()).isEqualTo("/orders\r\n/orders/v2\r\n/orders/v3");
            assertThat(row.getCell(10).getCellStyle().getWrapText()).isTrue();
            assertThat(row.getHeightInPoints()).isEqualTo(sheet.getDefaultRowHeightInPoints() * 3);
            Row plain = sheet.getRow(2);
            assertThat(plain.getCell(6).getStringCellValue()).isEmpty();
            assertThat(plain.getCell(10).getStringCellValue()).isEmpty();
            assertThat(plain.getCell(header.getLastCellNum() - 1).getStringCellValue()).isEqualTo("tenant unreachable");
            assertThat(plain.getCell(0).getCellStyle().getWrapText()).isFalse();
        }
    }
}
