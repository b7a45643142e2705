/*
 * Builder bean for splitter settings; grouping and the two flags are primitives, so they default
 * to 0 and false when the builder leaves them unset.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Splitter {

    private String splitType;
    private String expressionType;
    private String xpathExpression;
    private int grouping;
    private boolean streaming;
    private boolean stopOnException;
}
