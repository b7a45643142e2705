/*
 * Reports a rule evaluation as a boolean status plus subject, message and separate error message
 * strings.
 */
package com.garravan.irt.common.dto.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RuleEvaluationResponse {

    private boolean status;

    private String subject;

    private String message;

    private String errorMessage;

}
