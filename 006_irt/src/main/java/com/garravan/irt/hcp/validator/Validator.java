/*
 * A generic contract for checking a model, where failure is signalled by throwing instead of by a
 * return value.
 */
package com.garravan.irt.hcp.validator;

/**
 * Checks a model and throws when it is not valid.
 */
public interface Validator<T> {

    void validate(T model);
}
