/*
 * Request body for running testing templates through the v1 public API, turned into the internal
 * RunTestingTemplatesRequest by toRunTestingTemplatesRequest. That call first runs
 * convertTestSystemIdsToRunOnCriteriaList, which folds the deprecated map of plain test system id
 * strings into the run-on-criteria map, so the criteria map holds both forms. The conversion
 * changes this object's own map, and only after it are the fields handed on positionally to the
 * internal constructor.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplate;

import com.garravan.irt.common.dto.request.RunOnCriteria;
import com.garravan.irt.common.dto.request.RunTestingTemplatesRequest;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Getter
@Setter
@ToString
public class RunTestingTemplatesRequestV1 {

    @Schema(requiredMode = REQUIRED)
    private List<String> testingTemplateIds;

    @Schema(requiredMode = REQUIRED)
    private TestCaseType testRunType;

    /**
     * Deprecated input form, read only by convertTestSystemIdsToRunOnCriteriaList; each string
     * becomes one RunOnCriteria.
     */
    @Deprecated
    @Schema(description = "It is possible to select test system ids on which test suites will be run, otherwise the links between test cases and test objects will be used",
            example = "{\n" +
                "    \"testingTemplateId1\": [\n" +
                "      \"string\"\n" +
                "    ],\n" +
                "    \"testingTemplateId2\": [\n" +
                "      \"string\"\n" +
                "    ],\n" +
                "    \"testingTemplateId3\": [\n" +
                "      \"string\"\n" +
                "    ]\n" +
                "  }")
    private Map<String, List<String>> testingTemplateIdToTestSystemIds;

    /**
     * When the legacy map also has an entry for the same template id, the conversion replaces this
     * map's entry for that id.
     */
    @Schema(description = "It is possible to select test system ids on which test suites will be run, otherwise the links between test cases and test objects will be used",
            example = "{\n" +
                "  \"testingTemplateId1\": [\n" +
                "    {\n" +
                "      \"_comment\": \"for non binary landscapes\",\n" +
                "      \"testSystemId\": \"string\",\n" +
                "      \"landscapeId\": \"string\",\n" +
                "      \"targetLandscapeItemId\": \"string\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"testingTemplateId2\": [\n" +
                "    {\n" +
                "      \"_comment\": \"for binary landscapes\",\n" +
                "      \"testSystemId\": \"string\",\n" +
                "      \"landscapeId\": \"string\"\n" +
                "    }\n" +
                "  ]\n" +
                "}")
    private Map<String, List<RunOnCriteria>> testingTemplateIdToRunOnCriteriaList;

    /**
     * Starts as true, so a request that never sets it still activates the change list.
     */
    @Schema(hidden = true)
    private boolean activateChangeList = true;

    @Schema(hidden = true)
    private boolean updateChannelsWithPassword;

    @Schema(hidden = true)
    private List<String> integrationObjectIdsWithPassword;

    @Schema(description = "It is possible to select test cases to run per testSuite")
    private Map<String, List<String>> testingTemplateIdToTestCaseIds;

    /**
     * The conversion must run before the constructor call, or legacy test system ids would never
     * reach the internal request.
     */
    public RunTestingTemplatesRequest toRunTestingTemplatesRequest() {
        convertTestSystemIdsToRunOnCriteriaList();

        return new RunTestingTemplatesRequest(
            testingTemplateIds,
            testRunType,
            testingTemplateIdToRunOnCriteriaList,
            activateChangeList,
            updateChannelsWithPassword,
            integrationObjectIdsWithPassword,
            testingTemplateIdToTestCaseIds
        );
    }

    // Legacy ids may be given as "testSystemId|landscapeItemSystemDescription"
    void convertTestSystemIdsToRunOnCriteriaList() {
        // Creating the map here means the internal request never gets null for it, even when no
        // criteria of either kind were sent.
        if (testingTemplateIdToRunOnCriteriaList == null) {
            testingTemplateIdToRunOnCriteriaList = new HashMap<>();
        }
        // With a null or empty legacy map nothing is converted and the criteria map is left as it
        // was.
        if (MapUtils.isEmpty(testingTemplateIdToTestSystemIds)) {
            return;
        }

        for (Map.Entry<String, List<String>> testingTemplateIdToTestSystemIdsEntry : testingTemplateIdToTestSystemIds.entrySet()) {
            List<String> testSystemIds = testingTemplateIdToTestSystemIdsEntry.getValue();
            // A template with a null or empty id list is skipped, so any entry it already has in
            // the criteria map stays.
            if (CollectionUtils.isEmpty(testSystemIds)) {
                continue;
            }
            List<RunOnCriteria> runOnCriteriaList = new ArrayList<>();

            for (String testSystemId : testSystemIds) {
                // Only the last pipe splits: "sys|a|b" gives test system id "sys|a" and
                // description "b", "sys|" gives an empty description, and "sys" gives -1, so the
                // whole string is the id and the description stays null.
                int position = StringUtils.lastIndexOf(testSystemId, "|");
                String landscapeItemSystemDescription = null;
                String testSystemIdValue;
                if (position >= 0) {
                    testSystemIdValue = testSystemId.substring(0, position);
                    landscapeItemSystemDescription = testSystemId.substring(position + 1);
                } else {
                    testSystemIdValue = testSystemId;
                }
                runOnCriteriaList.add(
                    RunOnCriteria.builder()
                        .testSystemId(testSystemIdValue)
                        .landscapeItemSystemDescription(landscapeItemSystemDescription)
                        .build()
                );

            }
            // put replaces any existing criteria list for this template id with the converted
            // list.
            testingTemplateIdToRunOnCriteriaList.put(testingTemplateIdToTestSystemIdsEntry.getKey(), runOnCriteriaList);
        }
    }
}
