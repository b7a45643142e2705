/*
 * Unchecked error for a model that fails validation, with a message only.
 */
package com.garravan.irt.common.model.exception;

public class ModelValidationException extends ApplicationModelException {

    public ModelValidationException(String message) {
        super(message);
    }

}
