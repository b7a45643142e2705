/*
 * Routing rule that maps an operation and receiver to an operation mapping and a list of
 * interfaces. Its key joins those four values, so two rules with equal fields share a key.
 */
package com.garravan.irt.common.model.devops.routingrules;

import com.garravan.integration.directory.dto.Condition;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class InterfaceRuleConfig extends AbstractRoutingRule {
    private String receiverName;
    private String operation;
    private String operationMapping;
    private List<String> interfaces;

    public InterfaceRuleConfig(Condition condition, String receiverName, String operation, String operationMapping, List<String> interfaces) {
        // This shorter form defaults to inheriting from source but not from target.
        super(condition, true, false);
        this.receiverName = receiverName;
        this.operation = operation;
        this.operationMapping = operationMapping;
        this.interfaces = interfaces;
    }

    public InterfaceRuleConfig(
        Condition condition,
        boolean inheritFromSource,
        boolean inheritFromTarget,
        String receiverName,
        String operation,
        String operationMapping,
        List<String> interfaces
    ) {
        super(condition, inheritFromSource, inheritFromTarget);
        this.receiverName = receiverName;
        this.operation = operation;
        this.operationMapping = operationMapping;
        this.interfaces = interfaces;
    }

    public String getInterfacesAsString() {
        // Joins the interfaces with a comma and space; a null list yields null rather than an
        // empty string.
        return StringUtils.join(interfaces, ", ");
    }

    @Override
    public String getType() {
        return "INTERFACE_RULE";
    }

    @Override
    public String buildKey() {
        // Null or empty parts become empty strings, so every key has exactly four pipe-separated
        // slots, e.g. operation "op", receiver null, mapping "m", interfaces ["A","B"] gives
        // "op||m|A, B".
        return StringUtils.joinWith(
            "|",
            StringUtils.defaultIfEmpty(this.operation, ""),
            StringUtils.defaultIfEmpty(this.receiverName, ""),
            StringUtils.defaultIfEmpty(this.operationMapping, ""),
            StringUtils.defaultIfEmpty(getInterfacesAsString(), "")
        );
    }
}
