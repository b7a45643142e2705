/*
 * Carries the request to run a ticket's tests on chosen test systems, given either as the
 * deprecated flat testSystemIds list or as RunOnCriteria objects.
 * convertTestSystemIdsToRunOnCriteriaList folds the legacy list into runOnCriteriaList so that
 * callers can read a single list, so it must run before that list is consumed. It never clears
 * testSystemIds, so a second call appends the same criteria again.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.request.RunOnCriteria;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
public class RunTicketOnTestSystemsRequestV1 {
    @Deprecated
    @Schema(description = "It is possible to select test system ids on which test suites will be run, otherwise the links between test cases and test objects will be used")
    private List<String> testSystemIds;

    @Schema(
        description = "It is possible to select test system ids on which test suites will be run, otherwise the links between test cases and test objects will be used",
        example = "[\n" +
            "  {\n" +
            "    \"_comment\": \"for binary landscapes\",\n" +
            "    \"testSystemId\": \"string\",\n" +
            "    \"landscapeId\": \"string\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"_comment\": \"for non binary landscapes\",\n" +
            "    \"testSystemId\": \"string\",\n" +
            "    \"landscapeId\": \"string\",\n" +
            "    \"targetLandscapeItemId\": \"string\"\n" +
            "  }\n" +
            "]"
    )
    private List<RunOnCriteria> runOnCriteriaList;

    /**
     * Returns at once when testSystemIds is null or empty, leaving runOnCriteriaList untouched.
     * Otherwise it creates the list if it is null and appends one criterion per entry after any
     * that are already there.
     */
    public void convertTestSystemIdsToRunOnCriteriaList() {
        if (CollectionUtils.isEmpty(testSystemIds)) {
            return;
        }
        if (runOnCriteriaList == null) {
            runOnCriteriaList = new ArrayList<>();
        }
        for (String testSystemId : testSystemIds) {
            // An entry of the form id|description is split at the pipe, so "abc|Sys1" gives test
            // system id "abc" and description "Sys1". An entry without a pipe is used whole with a
            // null description.
            int position = StringUtils.lastIndexOf(testSystemId, "|");
            String testSystemIdValue;
            String landscapeItemSystemDescription = null;
            if (position >= 0) {
                // Limit -1 keeps trailing empty strings, so "abc|" yields an empty description
                // instead of an array too short for values[1]. With more than one pipe, as in
                // "a|b|c", only the first two parts ("a" and "b") are used.
                String[] values = testSystemId.split("\\|", -1);
                testSystemIdValue = values[0];
                landscapeItemSystemDescription = values[1];
            } else {
                // A null entry also lands here because StringUtils.lastIndexOf returns -1 for
                // null, which gives a criterion whose test system id is null.
                testSystemIdValue = testSystemId;
            }
            runOnCriteriaList.add(
                RunOnCriteria.builder()
                    .testSystemId(testSystemIdValue)
                    .landscapeItemSystemDescription(landscapeItemSystemDescription)
                    .build()
            );
        }
    }
}
