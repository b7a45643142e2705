/*
 * Unchecked exception carrying only a message, with no cause.
 */
package com.garravan.irt.dao.exception;

public class ApplicationDaoException extends RuntimeException {

    public ApplicationDaoException(String message) {
        super(message);
    }

}
