/*
 * Parses a stored rules CSV string into rule rows, one per record, using ';' as separator and '|'
 * as escape character. The two methods run the same loop: column 0 becomes the tag name, column 1
 * the object type, and the rest the params. They differ only in which NamingConventionRuleCsvRow
 * factory builds each row. On an IOException or CsvValidationException they log the message and
 * return an empty list instead of the rows parsed so far.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@ToString
public class NamingConventionRuleCsvRowConverter implements Serializable {

    /**
     *
     * @param rulesCsv rulesCsv
     * @return list of NamingConventionRuleCsvRow in rulesCsv
     */
    public static List<NamingConventionRuleCsvRow> convertCsvStringToObjectForDisplay(String rulesCsv) {
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows = new ArrayList<>();

        // The ';' separator matches the join used when the creator builds the text to store, so
        // stored rules read back column for column. The reader is closed by try-with-resources.
        try (CSVReader reader =
                     new CSVReaderBuilder(new StringReader(rulesCsv))
                             .withCSVParser(new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build()).build()) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                // Each record needs at least two fields; a shorter one throws
                // ArrayIndexOutOfBoundsException, which the catch below does not cover.
                String tagName = nextLine[0];
                String objectType = nextLine[1];
                namingConventionRulesCsvRows.add(
                        NamingConventionRuleCsvRow.createNamingConventionRuleCsvRowsForDisplay(nextLine, tagName, objectType)
                );
            }
        } catch (IOException | CsvValidationException e) {
            log.error("error occurred when parsing the rulesCsv, message  {} ", e.getMessage());
            // Any rows already added are discarded, so callers see either the full result or
            // nothing.
            return new ArrayList<>();
        }

        return namingConventionRulesCsvRows;
    }

    /**
     * Same parsing as convertCsvStringToObjectForDisplay, but params stay a raw view of the
     * record, so null entries are not replaced.
     */
    public static List<NamingConventionRuleCsvRow> convertCsvStringToObject(String rulesCsv) {
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows = new ArrayList<>();

        try (CSVReader reader =
                     new CSVReaderBuilder(new StringReader(rulesCsv))
                             .withCSVParser(new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build()).build()) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                String tagName = nextLine[0];
                String objectType = nextLine[1];
                namingConventionRulesCsvRows.add(
                        NamingConventionRuleCsvRow.createNamingConventionRuleCsvRow(nextLine, tagName, objectType)
                );
            }
        } catch (IOException | CsvValidationException e) {
            log.error("error occurred when parsing the rulesCsv, message  {} ", e.getMessage());
            return new ArrayList<>();

        }

        return namingConventionRulesCsvRows;
    }

}
