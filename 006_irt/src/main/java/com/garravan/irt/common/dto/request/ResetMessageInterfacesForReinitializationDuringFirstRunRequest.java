/*
 * Carries a list of test suite ids and a validate() method that throws when the list fails the
 * validator's non-empty check.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ResetMessageInterfacesForReinitializationDuringFirstRunRequest implements Serializable {

    private List<String> testSuiteIds;

    /**
     * Errors go into a Validator that builds an IllegalArgumentException with a "Request is not
     * valid: " prefix; the last call throws only if an error was registered.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Request is not valid: ");
        validator.requireCollectionIsNotEmpty(testSuiteIds, "Test suite ids must be defined");
        validator.throwIfAtLeastOneErrorRegistered();
    }

}
