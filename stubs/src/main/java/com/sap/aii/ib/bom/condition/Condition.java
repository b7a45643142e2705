// Stand-in for the SAP PI libraries (com.sap.aii, not served): minterms joined by OR.
package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@EqualsAndHashCode
@ToString
public class Condition implements Serializable {

    // "EX" (field exists) is the only operator without a right side
    private static final String EXISTS_OPERATOR = "EX";

    private final List<Minterm> minterms = new ArrayList<>();

    public void addMinterm(Minterm minterm) {
        minterms.add(minterm);
    }

    /**
     * Every minterm needs at least one expression, every expression a left side and an operator,
     * and a right side unless the operator is EX.
     */
    public void check() throws BaseException {
        for (int i = 0; i < minterms.size(); i++) {
            Minterm minterm = minterms.get(i);
            if (minterm == null || minterm.getExpressions().isEmpty()) {
                throw new BaseException(String.format("Condition block %d has no expressions", i + 1));
            }
            for (Expression expression : minterm.getExpressions()) {
                if (expression.getLeftSide() == null) {
                    throw new BaseException(String.format("Expression in condition block %d has no left side", i + 1));
                }
                if (StringUtils.isBlank(expression.getOperator())) {
                    throw new BaseException(String.format("Expression in condition block %d has no operator", i + 1));
                }
                if (expression.getRightSide() == null && !EXISTS_OPERATOR.equals(expression.getOperator())) {
                    throw new BaseException(String.format(
                        "Expression with operator '%s' in condition block %d has no right side",
                        expression.getOperator(),
                        i + 1
                    ));
                }
            }
        }
    }
}
