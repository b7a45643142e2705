/*
 * Replaces an agent's naming convention rules from an uploaded CSV, offers a sample CSV for the
 * agent's platform, and exports the stored rules back as CSV. An upload runs in this order:
 * resolve the agent, get the object types its platform supports, parse the file into rows, clear
 * the agent's old rules, check that no rule name is already a tag in the organization, create the
 * rules with their tags, and finally tag tracked objects. The row creator built from the supported
 * types is passed to both the parsing step and the tagging step. The export reads the stored rules
 * CSV and rewrites it with a header and without the agent's system-id prefixes.
 */
package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRowCreator;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRulesCsvRowsWithCsvFile;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;
import com.opencsv.exceptions.CsvValidationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
@RequiredArgsConstructor
public class NamingConventionRulesService {

    private final NamingConventionRulesCleanupService namingConventionRulesCleanUpService;
    private final NamingConventionRulesLinkService namingConventionRulesLinkService;
    private final AgentServiceFacade agentServiceFacade;
    private final TagDao tagDao;
    private final NamingConventionRulesDao namingConventionRulesDao;

    /**
     * The whole upload is one transaction. NamingConventionRulesException is unchecked, since it
     * is thrown from a method that declares no exceptions, so Spring rolls it back by default:
     * when the tag-name clash is found after cleanup, the deletion of the old rules is undone.
     */
    @Transactional
    public NamingConventionRulesResponse upload(MultipartFile file, String organizationId, String agentId) throws IOException, CsvException,
        NamingConventionRulesException, ExecutionException, InterruptedException {
        log.debug("start upload of namingConventionRules --");

        // The same non-batch SQL session flag goes to every DAO and service call made during an
        // upload.
        boolean batchMode = false;
        // A null agent from the facade is turned into a NamingConventionRulesException before any
        // parsing or deletion happens.
        Agent agent = Optional.ofNullable(agentServiceFacade.getById(agentId, organizationId, batchMode))
            .orElseThrow(() -> new NamingConventionRulesException("AgentId is missing."));

        Set<TrackedObjectType> supportedObjectTypesByAgent = TrackedObjectType.getObjectTypesSupportedForNamingConventionRules(agent.getPlatform());
        // A platform with no supported object types is rejected here, so neither the row creator
        // nor the cleanup ever runs for it.
        if (supportedObjectTypesByAgent.isEmpty()) {
            throw new NamingConventionRulesException("Naming convention rules are not supported for this platform :");
        }
        NamingConventionRuleCsvRowCreator namingConventionRuleCsvRowCreator = new NamingConventionRuleCsvRowCreator(supportedObjectTypesByAgent);
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRowsLinkedWithTags =
            createNamingConventionRulesLinkedWithTags(file, organizationId, agent, namingConventionRuleCsvRowCreator, batchMode);

        NamingConventionRulesResponse namingConventionRulesResponse = namingConventionRulesLinkService.tagTrackedObjects(
            namingConventionRulesCsvRowsLinkedWithTags,
            namingConventionRuleCsvRowCreator.getSupportedObjectTypesByPlatform(),
            organizationId,
            agent,
            batchMode
        );
        log.debug("finish upload of namingConventionRules --");

        return namingConventionRulesResponse;
    }

    /**
     * Parses the file into rows, deletes the agent's old rules, and then creates the new rules
     * with tags only if none of the rule names is already a tag name.
     */
    private List<NamingConventionRuleCsvRow> createNamingConventionRulesLinkedWithTags(
        MultipartFile file,
        String organizationId,
        Agent agent,
        NamingConventionRuleCsvRowCreator namingConventionRuleCsvRowCreator,
        boolean batchMode
    ) throws com.opencsv.exceptions.CsvValidationException, IOException {
        // Parsing happens before cleanup, so a CsvValidationException or IOException from a bad
        // file leaves the existing rules untouched.
        NamingConventionRulesCsvRowsWithCsvFile namingConventionRulesCsvRowsWithCsvFile =
            namingConventionRuleCsvRowCreator.createNamingConventionRulesCsvRowsWithCsv(file, agent);

        // drop exist rules and create new ones
        namingConventionRulesCleanUpService.cleanupNamingConventionRules(agent.getId(), organizationId, batchMode);

        // Rule names become the candidate tag names, and collecting them into a set removes
        // duplicate names.
        Set<String> tagNames = namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvRows()
            .stream()
            .map(NamingConventionRuleCsvRow::getName)
            .collect(Collectors.toSet());
        List<Tag> tags = tagDao.selectByNamesAndOrganizationId(tagNames, organizationId, batchMode);

        // Any existing tag with one of these names stops the upload; for example, if a row is
        // named "Billing" and the organization already has a "Billing" tag, the method throws and
        // creates nothing.
        if (tags.isEmpty()) {
            return namingConventionRulesLinkService.createNamingConventionRulesWithTags(
                organizationId,
                agent.getId(),
                namingConventionRulesCsvRowsWithCsvFile,
                batchMode
            );
        } else {
            log.error("There are already tag names defined with such names :{}", tags);
            throw new NamingConventionRulesException("There are already tag names defined with such names :" + tags);
        }
    }

    /**
     * Copies the platform's sample CSV from the classpath one byte at a time. A resource that
     * cannot be found gives an empty array, while an unsupported platform throws before anything
     * is read.
     */
    public byte[] createNamingConventionRulesSample(Agent agent) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(retrieveSamplePathPerAgent(agent))) {
            if (inputStream != null) {
                int nRead;
                while ((nRead = inputStream.read()) != -1) {
                    byteArrayOutputStream.write(nRead);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Only CPI, PRO and API_MANAGEMENT have a sample. Any other platform reaches the default
     * branch, gets an empty path and fails on it.
     */
    private String retrieveSamplePathPerAgent(Agent agent) {
        String pathOfSample;
        switch (agent.getPlatform()) {
            case CPI:
                pathOfSample = "namingconventionrulesdata/cpi/cpinamingconventionrulessample.csv";
                break;
            case PRO:
                pathOfSample = "namingconventionrulesdata/pro/pronamingconventionrulessample.csv";
                break;
            case API_MANAGEMENT:
                pathOfSample = "namingconventionrulesdata/apiMgmt/apimgmtnamingconventionrulessample.csv";
                break;
            default:
                pathOfSample = "";
                break;
        }

        if (StringUtils.isEmpty(pathOfSample)) {
            throw new NamingConventionRulesException("There is no eligible sample for agent " + agent.getSystemId());
        }

        return pathOfSample;
    }

    /**
     * Returns a CSV file with a list of existing naming convention rules
     *
     * @param batchMode - should method use Batch mode of SQL session or not
     */
    public byte[] createExistingRulesFile(Agent agent, boolean batchMode) throws IOException, CsvValidationException {
        // The stored rules for the agent are read from the DAO with the caller's batch-session
        // choice.
        NamingConventionRules namingConventionRules = namingConventionRulesDao.getByAgentId(agent.getId(), batchMode);

        StringBuilder rulesBuilder = new StringBuilder();
        // Stored rules are parsed with ';' as the separator and '|' as the escape character, so
        // each record splits the same way the header does.
        try (CSVReader reader = new CSVReaderBuilder(new StringReader(namingConventionRules.getRulesCsv()))
            .withCSVParser(new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build()).build()) {
            // The header is written first and names up to six name keys after the tag and object
            // type columns.
            rulesBuilder.append("Tag;Object type;Name key 1;Name key 2;Name key 3;Name key 4;Name key 5;Name key 6").append(System.lineSeparator());
            String[] csvRecord;
            while ((csvRecord = reader.readNext()) != null) {
                // Fields are joined again with ';' and no quoting, so a field that contains ';'
                // splits into two columns in the output.
                final String csvEntry = String.join(";", csvRecord);
                // Every occurrence of "<systemId>:" is removed from the line. For example, with
                // system id "S1", "S1:Orders;IFLOW;..." becomes "Orders;IFLOW;...".
                rulesBuilder.append(csvEntry.replace(agent.getSystemId() + ":", "")).append(System.lineSeparator());
            }
        }

        // The text is encoded as UTF-8, and each line ends with the platform line separator.
        return rulesBuilder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
