/*
 * Builds a semicolon-separated CSV report of test suites. build writes a separator hint line and a
 * header, then one row per entity. Each row takes its values from getValuesForCsvReport, runs each
 * one through escapeCsvValue, and joins them with semicolons. The finished text is returned as
 * UTF-8 bytes.
 */
package com.garravan.irt.service.report;

import com.garravan.irt.common.model.TestingTemplate;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class TestSuitesCsvReportBuilder extends CsvReportBuilder<TestingTemplate> {

    public TestSuitesCsvReportBuilder(List<TestingTemplate> testSuites) {
        super(testSuites);
    }

    @Override
    public byte[] build() {
        // The leading "sep=;" line tells spreadsheet programs to split columns on semicolons
        // rather than on their locale default.
        StringBuilder csvReportBuilder = new StringBuilder(DEFAULT_CSV_SEPARATOR);
        // The twelve header names must stay in the same order as the twelve values added in
        // getValuesForCsvReport, or cells land under the wrong heading.
        csvReportBuilder.append("Creation Date;Create By;Title;Ticket;Test Cases Count;Total Runs;Last Result;" +
                "Inbound Messages Count;Recording Requests Count;Scheduled;Email Notification;Use Default Test Systems").append("\n");
        for (TestingTemplate testingTemplate : entities) {
            List<Object> valuesList = getValuesForCsvReport(testingTemplate);
            // Null values become empty fields, and each value is written as its toString text,
            // quoted when it contains a separator, quote or line break.
            csvReportBuilder.append(valuesList.stream().map(TestSuitesCsvReportBuilder::escapeCsvValue)
                    .collect(Collectors.joining(";"))).append("\n");
        }
        // getBytes writes no byte order mark, only the encoded characters.
        return csvReportBuilder.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected List<Object> getValuesForCsvReport(TestingTemplate testSuite) {
        List<Object> valuesList = new ArrayList<>();
        valuesList.add(formatDate(testSuite.getCreationDate()));
        valuesList.add(testSuite.getCreatedBy());
        valuesList.add(testSuite.getTitle());
        // Produces "<technical id>: <name>" when a ticket is set, otherwise null, which becomes an
        // empty field.
        valuesList.add(testSuite.getTicket() != null ? String.format("%s: %s", testSuite.getTicket().getTechnicalTicketId(), testSuite.getTicket().getName()) : null);
        valuesList.add(testSuite.getCountOfTestCases());
        valuesList.add(testSuite.getTotalRuns());
        valuesList.add(testSuite.getLastRunStatus());
        valuesList.add(testSuite.getCountOfInboundMessages());
        valuesList.add(testSuite.getCountOfAllRecordings());
        // Booleans are written as their toString text, true or false.
        valuesList.add(testSuite.isScheduled());
        valuesList.add(testSuite.isEmailNotification());
        valuesList.add(testSuite.isUseDefaultTestSystems());
        return valuesList;
    }

    private static String escapeCsvValue(Object value) {
        if (value == null) {
            return "";
        }
        String text = value.toString();
        // For example, He said "hi" becomes "He said ""hi""" and a;b becomes "a;b", so embedded
        // separators and quotes don't break the row.
        if (StringUtils.containsAny(text, ';', '"', '\n', '\r')) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
