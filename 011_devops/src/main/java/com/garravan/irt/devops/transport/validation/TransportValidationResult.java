/*
 * Holds the outcome of a transport validation: a validity flag and a list of error messages. It is
 * built through the two factories, the builder or the constructors.
 */
package com.garravan.irt.devops.transport.validation;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TransportValidationResult {

    private boolean valid;

    private List<String> validationErrors;

    public static TransportValidationResult valid() {
        return new TransportValidationResult(true, null);
    }

    public static TransportValidationResult invalid(List<String> validationErrors) {
        return new TransportValidationResult(false, validationErrors);
    }

    /**
     * Replaces a null list with an empty mutable one and keeps it, so callers can read or append
     * without a null check, even on a result made by valid().
     */
    public List<String> getValidationErrors() {
        if (validationErrors == null) {
            validationErrors = new ArrayList<>();
        }
        return validationErrors;
    }
}
