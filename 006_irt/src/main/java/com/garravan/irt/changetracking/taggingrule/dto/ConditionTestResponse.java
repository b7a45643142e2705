package com.garravan.irt.changetracking.taggingrule.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Response that contains results of tagging rule condition checking:
 * is expression match provided payload or not;
 * duration of checking
 * error message if not valid expression
 *
 */
@Setter
@Getter
@NoArgsConstructor
public class ConditionTestResponse {

    /**
     * Defaults to false when never set, so read errorMessage alongside it.
     */
    private boolean matchFound;
    private long duration;
    private String errorMessage;
}
