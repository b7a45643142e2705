/*
 * Unchecked exception for a tagging rule import whose agents do not validate; it also carries a
 * settable expectedSystemIds string.
 */
package com.garravan.irt.changetracking.taggingrule.exception;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NotValidAgentsDuringTaggingRulesImportException extends RuntimeException {

    private String expectedSystemIds;

    public NotValidAgentsDuringTaggingRulesImportException(String message) {
        super(message);
    }
}
