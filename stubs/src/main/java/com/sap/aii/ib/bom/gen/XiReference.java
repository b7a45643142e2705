// Stand-in for the SAP PI libraries (com.sap.aii, not served): reference to a versioned repository or directory object.
package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class XiReference implements Serializable {

    private XiKey key;
    private String versionId;
}
