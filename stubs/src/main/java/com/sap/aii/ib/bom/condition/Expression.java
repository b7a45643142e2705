// Stand-in for the SAP PI libraries (com.sap.aii, not served): "left operator right" of a routing condition.
package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.extractor.Extractor;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Expression implements Serializable {

    private Extractor leftSide;
    private Extractor rightSide;
    private String operator;
}
