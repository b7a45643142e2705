// Stand-in for the SAP PI libraries (com.sap.aii, not served): key of a repository or directory object.
package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class XiKey implements Serializable {

    private String objectType;
    private String objectId;
    private String name;
    private String namespace;
    private String swcGuid;

    /**
     * Type, object id, name, namespace and software component joined by "|", e.g.
     * "ifmmessif|4711|Order_Out|urn:example|2a1f...".
     */
    @Override
    public String toString() {
        return String.join("|",
            String.valueOf(objectType), String.valueOf(objectId), String.valueOf(name),
            String.valueOf(namespace), String.valueOf(swcGuid));
    }
}
