/*
 * Collects the outcome of a template run: ids of templates that ran or did not run, created run
 * ids, unprepared test case ids per template, error messages, warnings and a fatal-error flag.
 * Each collection getter below replaces a null field with an empty collection and stores it.
 * Callers can therefore add to the returned collection without a null check. Because these getters
 * are written out, Lombok generates none for those fields, but its setters can still set one to
 * null, and the next get starts a new empty one.
 */
package com.garravan.irt.common.facade.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TemplateRunningResult {

    private List<String> successfullyRunningTemplateIds;

    private List<String> createdTestingTemplateRunIds;

    private List<String> notRunningTemplateIds;

    /**
     * Keyed by testing template id; the lazily created HashMap keeps no key order.
     */
    private Map<String, List<String>> testingTemplateIdToNotPreparedTestCaseIdsMap;

    /**
     * Lombok names this getter isFatalErrorExists because the field is a primitive boolean, which
     * starts false.
     */
    @Getter
    private boolean fatalErrorExists;

    private List<String> errorMessages;

    private List<String> testCasePreparationWarnings;

    public List<String> getSuccessfullyRunningTemplateIds() {
        if (successfullyRunningTemplateIds == null) {
            successfullyRunningTemplateIds = new ArrayList<>();
        }
        return successfullyRunningTemplateIds;
    }

    public List<String> getCreatedTestingTemplateRunIds() {
        if (createdTestingTemplateRunIds == null) {
            createdTestingTemplateRunIds = new ArrayList<>();
        }
        return createdTestingTemplateRunIds;
    }

    public List<String> getNotRunningTemplateIds() {
        if (notRunningTemplateIds == null) {
            notRunningTemplateIds = new ArrayList<>();
        }
        return notRunningTemplateIds;
    }

    public Map<String, List<String>> getTestingTemplateIdToNotPreparedTestCaseIdsMap() {
        if (testingTemplateIdToNotPreparedTestCaseIdsMap == null) {
            testingTemplateIdToNotPreparedTestCaseIdsMap = new HashMap<>();
        }
        return testingTemplateIdToNotPreparedTestCaseIdsMap;
    }

    public List<String> getErrorMessages() {
        if (errorMessages == null) {
            errorMessages = new ArrayList<>();
        }
        return errorMessages;
    }

    public List<String> getTestCasePreparationWarnings() {
        if (testCasePreparationWarnings == null) {
            testCasePreparationWarnings = new ArrayList<>();
        }
        return testCasePreparationWarnings;
    }
}
