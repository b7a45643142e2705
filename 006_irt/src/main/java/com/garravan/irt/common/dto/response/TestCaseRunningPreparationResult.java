/*
 * Gathers what is collected while preparing test cases to run: id lookup maps, test object ids and
 * sender channels for each test case, the ids chosen to run, an optional linked template and
 * template run, run options, and accumulated errors and warnings. Lombok generates the remaining
 * accessors. The hand-written getters for five maps and both message lists take precedence over
 * Lombok's and create an empty collection on first access. Callers can therefore add entries
 * directly, while the other collection fields return null until set.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TestingTemplate;
import com.garravan.irt.common.model.TestingTemplateRun;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.tuple.Pair;

@Getter
@Setter
public class TestCaseRunningPreparationResult {

    private Map<String, TestCase> idToTestCaseMap;
    private Map<String, IntegrationObject> idToIntegrationObjectMap;
    private Map<String, Agent> idToAgentMap;
    private Map<String, List<String>> testCaseIdToTestIntegrationObjectIdsMap;
    /**
     * The key is a Pair of test case id and test integration object id. Pair equality compares
     * both elements, so one object id under two test cases gives two entries.
     */
    private Map<Pair<String, String>, CommunicationChannelID> testCaseIdAndTestIntegrationObjectIdToXiSenderChannelIdMap;
    /**
     * This nested map, the list of ids to run, and the password object id list have no lazy getter
     * and may return null.
     */
    private Map<String, Map<String, List<String>>> testingTemplateIdToTestCaseIdToTestObjectIdsMap;
    private List<String> testCaseIdsWhichShouldBeRun;
    private TestingTemplate linkedTestingTemplate;
    private TestingTemplateRun linkedTestingTemplateRun;

    private TestCaseType testRunType;
    /**
     * Until a setter changes them, channels are not updated with passwords and the change list is
     * activated.
     */
    private boolean updateChannelsWithPassword = false;
    private boolean activateChangeList = true;
    private List<String> integrationObjectIdsWithPassword;
    private String organizationId;

    /**
     * This flag is set separately, and nothing here derives it from errorMessages.
     */
    private boolean fatalErrorExists;
    private List<String> errorMessages;
    private List<String> warningMessages;

    /**
     * Setting a lazily created field to null does not last, because the next get call replaces it
     * with a new empty HashMap.
     */
    public Map<String, TestCase> getIdToTestCaseMap() {
        if (idToTestCaseMap == null) {
            idToTestCaseMap = new HashMap<>();
        }
        return idToTestCaseMap;
    }

    public Map<String, IntegrationObject> getIdToIntegrationObjectMap() {
        if (idToIntegrationObjectMap == null) {
            idToIntegrationObjectMap = new HashMap<>();
        }
        return idToIntegrationObjectMap;
    }

    public Map<String, Agent> getIdToAgentMap() {
        if (idToAgentMap == null) {
            idToAgentMap = new HashMap<>();
        }
        return idToAgentMap;
    }

    public Map<String, List<String>> getTestCaseIdToTestIntegrationObjectIdsMap() {
        if (testCaseIdToTestIntegrationObjectIdsMap == null) {
            testCaseIdToTestIntegrationObjectIdsMap = new HashMap<>();
        }
        return testCaseIdToTestIntegrationObjectIdsMap;
    }

    public Map<Pair<String, String>, CommunicationChannelID> getTestCaseIdAndTestIntegrationObjectIdToXiSenderChannelIdMap() {
        if (testCaseIdAndTestIntegrationObjectIdToXiSenderChannelIdMap == null) {
            testCaseIdAndTestIntegrationObjectIdToXiSenderChannelIdMap = new HashMap<>();
        }
        return testCaseIdAndTestIntegrationObjectIdToXiSenderChannelIdMap;
    }

    public List<String> getErrorMessages() {
        if (errorMessages == null) {
            errorMessages = new ArrayList<>();
        }
        return errorMessages;
    }

    public List<String> getWarningMessages() {
        if (warningMessages == null) {
            warningMessages = new ArrayList<>();
        }
        return warningMessages;
    }
}
