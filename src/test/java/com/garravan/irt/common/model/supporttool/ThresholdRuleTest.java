/*
 * Checks ThresholdRule.isValueSatisfyToRule for each ThresholdOperator, with the metric value as
 * the left operand, so GREATER_THAN 10 accepts 11 but rejects 10 and 9. The cases lie on the
 * threshold or just beside it, which fixes whether each operator's boundary is strict or
 * inclusive.
 */
package com.garravan.irt.common.model.supporttool;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ThresholdRuleTest {

    /**
     * satisfies(op, 10, 11) asks whether "11 op 10" holds; only the operator and the threshold are
     * set on the rule.
     */
    private static boolean satisfies(ThresholdOperator operator, double threshold, double metricValue) {
        ThresholdRule rule = new ThresholdRule();
        rule.setOperator(operator);
        rule.setThresholdValue(threshold);
        return rule.isValueSatisfyToRule(metricValue);
    }

    @Test
    void metricIsTheLeftOperandAndBoundariesFollowTheOperator() {
        assertThat(satisfies(ThresholdOperator.GREATER_THAN, 10, 11)).isTrue();
        assertThat(satisfies(ThresholdOperator.GREATER_THAN, 10, 10)).isFalse();
        assertThat(satisfies(ThresholdOperator.GREATER_THAN, 10, 9)).isFalse();
        assertThat(satisfies(ThresholdOperator.GREATER_OR_EQUAL_THAN, 10, 10)).isTrue();
        assertThat(satisfies(ThresholdOperator.GREATER_OR_EQUAL_THAN, 10, 9.99)).isFalse();
        assertThat(satisfies(ThresholdOperator.LESS_THAN, 10, 9)).isTrue();
        assertThat(satisfies(ThresholdOperator.LESS_THAN, 10, 10)).isFalse();
        assertThat(satisfies(ThresholdOperator.LESS_OR_EQUAL_THAN, 10, 10)).isTrue();
        assertThat(satisfies(ThresholdOperator.LESS_OR_EQUAL_THAN, 10, 10.01)).isFalse();
        // EQUAL compares the threshold 10 with 10.0 exactly, and 10.5 misses it by a half.
        assertThat(satisfies(ThresholdOperator.EQUAL, 10, 10.0)).isTrue();
        assertThat(satisfies(ThresholdOperator.EQUAL, 10, 10.5)).isFalse();
        assertThat(satisfies(ThresholdOperator.NOT_EQUAL, 10, 10.5)).isTrue();
        assertThat(satisfies(ThresholdOperator.NOT_EQUAL, 10, 10)).isFalse();
    }
}
