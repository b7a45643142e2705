/*
 * Request holder linking test case ids to one landscape id, with a null-safe getter and a
 * non-empty check.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateLandscapeLinkForTestCasesRequest {

    private List<String> testCaseIds;

    private String landscapeId;

    /**
     * A null list becomes a mutable empty ArrayList stored in the field.
     */
    public List<String> getTestCaseIds() {
        if (testCaseIds == null) {
            testCaseIds = new ArrayList<>();
        }
        return testCaseIds;
    }

    /**
     * Checks the raw field, bypassing the lazy getter.
     */
    public void validate() {
        Validator.requestValidator(false)
                .requireCollectionIsNotEmpty(testCaseIds, "Test case ids must be not empty");
    }

}
