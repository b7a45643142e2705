package com.garravan.irt.changetracking.taggingrule.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The request that contains all data for testing tagging rule condition:
 * Expression to check
 * Test payload to test expression on.
 * Evaluator type of provided expression.
 *
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class ConditionTestRequest {

    /**
     * The expression is checked against testPayload using the evaluator named by evaluatorType.
     */
    private String expression;
    private String testPayload;
    private EvaluatorType evaluatorType;
}
