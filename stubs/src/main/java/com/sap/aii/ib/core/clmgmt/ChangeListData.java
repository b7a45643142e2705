// Stand-in for the SAP PI libraries (com.sap.aii, not served): plain data of a changelist.
package com.sap.aii.ib.core.clmgmt;

import com.sap.guid.GUID;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ChangeListData implements Serializable {

    private GUID changeListId;
    private ChangelistProperties properties;
}
