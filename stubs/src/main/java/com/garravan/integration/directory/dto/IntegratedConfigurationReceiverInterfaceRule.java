// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class IntegratedConfigurationReceiverInterfaceRule {

    private Condition condition;
    private String operation;
    private DesignObjectID mapping;
    // "interface" is a keyword
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private List<DesignObjectID> _interface = new ArrayList<>();

    public List<DesignObjectID> getInterface() {
        return _interface;
    }

    public void setInterface(List<DesignObjectID> value) {
        this._interface = value;
    }
}
