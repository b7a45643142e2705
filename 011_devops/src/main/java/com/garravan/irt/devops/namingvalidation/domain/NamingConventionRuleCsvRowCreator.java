/*
 * Turns an uploaded rules CSV into validated rule rows plus a normalised ';'-separated text to
 * store. The delimiter is detected first, by univocity auto-detection with a fallback that tries
 * each supported delimiter on sample lines. The file is then read again with opencsv, and the
 * first record is checked as a possible header. Each record gets the agent's system id prefixed to
 * its tag and must have a type supported by both the platform and SUPPORTED_OBJECT_TYPES. The
 * type's validator chooses which params are kept, and every kept regex must compile and hold no
 * tab or newline. Failures throw NamingConventionRulesException.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.namingvalidation.domain.validators.NamingConventionRuleCsvRowValidator;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.IntStream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV;
import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.SUPPORTED_DELIMITERS;
import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.SUPPORTED_OBJECT_TYPES;

@RequiredArgsConstructor
@Slf4j
@ToString
@Getter
public class NamingConventionRuleCsvRowCreator {

    /**
     * Object types the current platform allows; a row's type must be in this set and in
     * SUPPORTED_OBJECT_TYPES at once.
     */
    private final Set<TrackedObjectType> supportedObjectTypesByPlatform;

    /**
     *
     * @param file file
     * @param agent agent
     * @return NamingConventionRulesCsvRowsWithCsvFile with stored namingConventionRulesCsvRow in a list
     * @throws CsvValidationException In case of invalid structure of Csv file
     * @throws IOException If the file cannot be read.
     */
    public NamingConventionRulesCsvRowsWithCsvFile createNamingConventionRulesCsvRowsWithCsv(
            MultipartFile file,
            Agent agent
    ) throws CsvValidationException, IOException {

        var namingConventionRulesCsvRowsWithCsvFile = new NamingConventionRulesCsvRowsWithCsvFile();

        var namingConventionRulesCsvRowsToStore = new StringBuilder();
        List<NamingConventionRuleCsvRow> innerNamingConventionRulesCsvRows = new ArrayList<>();

        // Its own stream from file.getInputStream(); getCsvDelimiter, called while building the
        // reader below, opens separate streams for detection.
        BufferedReader bufferedReaderCsv = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));

        boolean noContent = true;
        try (CSVReader csvReader =
                     new CSVReaderBuilder(bufferedReaderCsv)
                             .withCSVParser(new CSVParserBuilder().withEscapeChar('|').withSeparator(getCsvDelimiter(file)).build()).build()) {

            var tagWithAgentSystemIdPrefix = agent.getSystemId();

            // The first record is always read and checked for mandatory columns and column count
            // here, whether or not it turns out to be a header.
            if (!checkExistenceOfHeader(csvReader)) {
                bufferedReaderCsv.reset();
            }

            String[] csvRecord;

            // noContent stays true only when this loop reads no record; the check after the try
            // block then rejects the upload.
            while ((csvRecord = csvReader.readNext()) != null) {
                noContent = false;
                // isNotEmpty is false for both null and "", so a blank first column stops the
                // whole upload rather than skipping the row.
                boolean tagNameExists = StringUtils.isNotEmpty(csvRecord[0]);

                if (!tagNameExists) {
                    log.error("Tag name doesn't exist in the csv, record :{}", Arrays.toString(csvRecord));
                    throw new NamingConventionRulesException("Tag name doesn't exist in the csv, record :" + Arrays.toString(csvRecord));
                }

                boolean typeExists = StringUtils.isNotEmpty(csvRecord[1]);
                if (!typeExists) {
                    log.error("Tag type doesn't exist in the csv, record :{}", Arrays.toString(csvRecord));
                    throw new NamingConventionRulesException("Tag type doesn't exist in the csv, record :" + Arrays.toString(csvRecord));
                }

                // For example, system id "SYS1" and tag "OrderFlow" give "SYS1:OrderFlow"; this
                // prefixed name is used both in the row and in the stored text.
                csvRecord[0] = tagWithAgentSystemIdPrefix + ":" + csvRecord[0];

                // Arrays.asList is backed by csvRecord, so the list already holds the prefixed tag
                // name.
                List<String> namingConventionRuleCsvRowValues = Arrays.asList(csvRecord);

                var namingConventionRuleCsvRow = mapArrayToNamingConventionRuleCsvRow(
                        namingConventionRuleCsvRowValues, csvRecord[0]
                );
                innerNamingConventionRulesCsvRows.add(namingConventionRuleCsvRow);

                // deleting redundant csv columns
                String[] csvRowToStore = ArrayUtils.addAll(Arrays.copyOfRange(csvRecord, 0, 0 + 2),
                        namingConventionRuleCsvRow.getParams().toArray(new String[0]));

                // The stored line is written with ';' whatever the input delimiter was, for
                // example "SYS1:OrderFlow;CHANNEL;a;b;c". Only the params kept by the validator
                // are written, and each line ends with "\n".
                namingConventionRulesCsvRowsToStore.append(String.join(";", csvRowToStore)).append("\n");
            }
        }
        // Runs after the reader is closed, so an empty upload fails only once the file has been
        // fully consumed.
        if (noContent) {
            log.error("Empty csv submitted.");
            throw new NamingConventionRulesException("Empty csv submitted.");
        }

        namingConventionRulesCsvRowsWithCsvFile.setNamingConventionRulesCsvRows(innerNamingConventionRulesCsvRows);
        namingConventionRulesCsvRowsWithCsvFile.setNamingConventionRulesCsvToStore(namingConventionRulesCsvRowsToStore.toString());

        return namingConventionRulesCsvRowsWithCsvFile;
    }


    /**
     * Builds one validated rule from a record's values. TrackedObjectType.valueOf throws
     * IllegalArgumentException for a name that is not an enum constant, before the supported-type
     * check is reached.
     */
    private NamingConventionRuleCsvRow mapArrayToNamingConventionRuleCsvRow(List<String> namingConventionRuleCsvRowValues,
                                                                               String tagWithAgentSystemIdPrefix) {

        var objectType = namingConventionRuleCsvRowValues.get(1);

        if (this.supportedObjectTypesByPlatform.contains(TrackedObjectType.valueOf(objectType))
                && SUPPORTED_OBJECT_TYPES.contains(TrackedObjectType.valueOf(objectType))) {

            // A new factory and validator are created for every row; the factory shown keeps no
            // state between calls.
            var namingConventionRuleCsvRowHandlerFactory = new NamingConventionRuleCsvRowValidatorFactory();
            var namingConventionRuleCsvRowValidator = namingConventionRuleCsvRowHandlerFactory
                    .instantiateRowValidatorPerObjectType(TrackedObjectType.valueOf(objectType));

            // Params start at column 2; the validator for the row's type returns the list actually
            // used, and only that list is stored.
            var regexParams = namingConventionRuleCsvRowValidator.filterValidAmountOfParams(
                    namingConventionRuleCsvRowValues.subList(2, namingConventionRuleCsvRowValues.size())
            );
            // Checks params in order; the first invalid regex throws and stops the upload.
            regexParams.forEach(this::checkValidityOfRegexParam);

            // Rows from an upload are always marked technical, unlike the converter's rows, which
            // keep the builder default false.
            NamingConventionRuleCsvRow namingConventionRuleCsvRow = NamingConventionRuleCsvRow
                    .builder()
                    .objectType(objectType)
                    .technical(true)
                    .name(tagWithAgentSystemIdPrefix)
                    .params(regexParams)
                    .build();

            log.debug("conversion from csv row to pojo : {}", namingConventionRuleCsvRow);

            return namingConventionRuleCsvRow;
        } else {
            log.error("Object type is not supported for selected platform, type :{}", objectType);
            throw new NamingConventionRulesException("Object type is not supported for selected platform, type :" + objectType);
        }
    }

    /**
     *
     * @param file file
     * @return char representation of delimiter, which is present in the
     * csv file
     * @throws IOException If we are not able to read the file.
     */
    private char getCsvDelimiter(MultipartFile file) throws IOException {

        // univocity samples up to 800 rows to guess the format; only the detected delimiter is
        // used, and parsing stops straight after.
        CsvParserSettings settings = new CsvParserSettings();
        settings.detectFormatAutomatically();

        settings.setFormatDetectorRowSampleCount(800);

        CsvParser parser = new CsvParser(settings);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));
        parser.beginParsing(bufferedReader);
        char csvDelimiter = parser.getDetectedFormat().getDelimiter();
        parser.stopParsing();

        // An unsupported guess falls back to manual probing, which needs a fresh stream because
        // the detector's reader has already been read from.
        if (!SUPPORTED_DELIMITERS.contains(csvDelimiter)) {
            // clean the reader
            bufferedReader = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));
            csvDelimiter = decideDelimiterFromSampleRows(bufferedReader);
        }

        return csvDelimiter;
    }


    /**
     * Tries each supported delimiter on up to five sample rows and picks the first one
     * that splits a row into a valid record.
     *
     * @param bufferedReader bufferedReader
     * @return delimiter
     */
    private Character decideDelimiterFromSampleRows(
            BufferedReader bufferedReader
    ) {

        // An AtomicReference is used because the forEach lambda cannot assign a local variable.
        AtomicReference<Character> delimiter = new AtomicReference<>();

        List<String> sampleRows = new ArrayList<>();
        try {
            String line;
            // The size <= 4 check reads at most five lines, and a header line, if present, is
            // among them.
            while (sampleRows.size() <= 4 && (line = bufferedReader.readLine()) != null) {
                sampleRows.add(line);
            }
        } catch (IOException iOException) {
            log.error(iOException.getMessage());
            throw new NamingConventionRulesException("No appropriate delimiter found.");
        }

        // Delimiters are tried in SUPPORTED_DELIMITERS order, and for each one the sample lines
        // are tried in order. The first delimiter that makes any line valid wins. Once it is set,
        // the check below makes the later delimiters' passes return at once. Each return leaves
        // only the current lambda call.
        SUPPORTED_DELIMITERS.forEach(innerDelimiter -> {
            for (String line : sampleRows) {
                if (Optional.ofNullable(delimiter.get()).isPresent()) {
                    return;
                }
                // String.split takes a regular expression, so the delimiter character is used as a
                // regex pattern, not a literal.
                String[] csvRecord = line.split(String.valueOf(innerDelimiter));
                if (validDelimiterResult(csvRecord)) {
                    delimiter.set(innerDelimiter);
                    return;
                }
            }
        });

        // Reached when no supported delimiter makes any sample line valid, including when the file
        // has no lines.
        if (!Optional.ofNullable(delimiter.get()).isPresent()) {
            log.error("No appropriate delimiter found.");
            throw new NamingConventionRulesException("No appropriate delimiter found.");
        }
        return delimiter.get();
    }


    /**
     *
     * @param csvRecord is a single csv-line.
     * @return a boolean whether the parameter is valid csv delimiter.
     */
    private boolean validDelimiterResult(String[] csvRecord) {
        // A split is accepted when column 1 names a type in SUPPORTED_OBJECT_TYPES and that type's
        // validator keeps at least one param. An unknown name makes valueOf throw, a type missing
        // from the list makes get(-1) throw, and a line with too few columns throws too. Every
        // such exception is logged and counted as a reject.
        boolean validDelimiterResult = false;
        try {
            var trackedObjectType = SUPPORTED_OBJECT_TYPES.get(SUPPORTED_OBJECT_TYPES.indexOf(TrackedObjectType.valueOf(csvRecord[1])));

            var namingConventionRuleCsvRowValidatorFactory = new NamingConventionRuleCsvRowValidatorFactory();
            var namingConventionRuleCsvRowValidator = namingConventionRuleCsvRowValidatorFactory
                    .instantiateRowValidatorPerObjectType(trackedObjectType);

            var regexParams = namingConventionRuleCsvRowValidator.filterValidAmountOfParams(
                    Arrays.asList(Arrays.copyOfRange(csvRecord, 2, csvRecord.length))
            );

            if (!regexParams.isEmpty()) {
                validDelimiterResult = true;
            }
        } catch (Exception exception) {
            log.error(exception.getMessage());
        }
        return validDelimiterResult;
    }

    /**
     *
     * @param regexParam regexParam
     */
    private void checkValidityOfRegexParam(String regexParam) {
        // Compiling the param is only a syntax check; the compiled Pattern is discarded. The
        // second pattern then rejects any param holding a newline or tab, for example "a\tb".
        try {
            Pattern.compile(regexParam);

            Matcher matcher = Pattern.compile("(\n)|(\t)").matcher(regexParam);
            if (matcher.find()) {
                throw new NamingConventionRulesException("Found mismatches in csv structure regex param contains tab or line, group :" + regexParam);
            }
        } catch (PatternSyntaxException exception) {
            log.error(exception.getMessage() + " recordCsv {} ", regexParam);
            throw new NamingConventionRulesException(exception.getMessage() + " recordCsv : " + regexParam);
        }

    }

    /**
     * The first record counts as a header when its column 1 is not null and matches no name in
     * SUPPORTED_OBJECT_TYPES. For example, "name;type;regex" is a header because "type" is not a
     * type name, while "Tag;CHANNEL;x" is data.
     */
    private boolean checkExistenceOfHeader(CSVReader csvReader) throws CsvValidationException, IOException, NamingConventionRulesException {

        String[] nextLine;

        boolean containsHeader = false;
        if ((nextLine = csvReader.readNext()) != null) {
            checkMandatoryCsvColumns(nextLine);
            if (Optional.ofNullable(nextLine[1]).isPresent()
                    && SUPPORTED_OBJECT_TYPES.stream().noneMatch(trackedObjectType -> nextLine[1].equals(trackedObjectType.name()))) {
                containsHeader = true;

                var header = String.join(",", nextLine);
                log.debug("csv contains header -- names : {} ", header);
            }
        }
        return containsHeader;
    }

    /**
     * Columns 0 and 1 must be non-empty, and the total column count must be one of
     * POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV. A record with fewer than two columns throws
     * ArrayIndexOutOfBoundsException before either check; only the first record goes through this
     * method.
     */
    private void checkMandatoryCsvColumns(String[] csvRecord) {

        IntStream.range(0, 2).forEach(column -> {
            if (StringUtils.isEmpty(csvRecord[column])) {
                log.error("Csv mandatory columns are empty, csvRecord : {} ", Arrays.toString(csvRecord));
                throw new NamingConventionRulesException("Csv mandatory columns are empty, csvRecord :" + Arrays.toString(csvRecord));
            }
        });

        if (!POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV.contains(csvRecord.length)) {
            log.error("Csv structure is different than expected, csvRecord : {} ", Arrays.toString(csvRecord));
            throw new NamingConventionRulesException("Csv structure is different than expected, csvRecord :" + Arrays.toString(csvRecord));
        }
    }

}
