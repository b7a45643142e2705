// Stand-in for the SAP PI libraries (com.sap.aii, not served): expressions joined by AND.
package com.sap.aii.ib.bom.condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Minterm implements Serializable {

    private final List<Expression> expressions = new ArrayList<>();

    public void addExpression(Expression expression) {
        expressions.add(expression);
    }
}
