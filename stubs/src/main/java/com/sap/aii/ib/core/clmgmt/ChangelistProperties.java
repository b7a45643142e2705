// Stand-in for the SAP PI libraries (com.sap.aii, not served): name and short description of a changelist.
package com.sap.aii.ib.core.clmgmt;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ChangelistProperties implements Serializable {

    private String name;
    private String shortDescr;
}
