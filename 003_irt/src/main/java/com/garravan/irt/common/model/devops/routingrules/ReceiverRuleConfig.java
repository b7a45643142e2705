/*
 * Routing rule that sends an operation to a list of receivers. Its key is the operation plus the
 * joined receiver names.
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
public class ReceiverRuleConfig extends AbstractRoutingRule {

    private String operation;
    private List<String> receiverNames;

    public ReceiverRuleConfig(Condition condition, String operation, List<String> receiverNames) {
        // The shorter constructor inherits from source but not from target.
        super(condition, true, false);
        this.operation = operation;
        this.receiverNames = receiverNames;
    }

    public ReceiverRuleConfig(Condition condition, boolean inheritFromSource, boolean inheritFromTarget, String operation, List<String> receiverNames) {
        super(condition, inheritFromSource, inheritFromTarget);
        this.operation = operation;
        this.receiverNames = receiverNames;
    }

    public String getReceiversAsString() {
        return StringUtils.join(receiverNames, ", ");
    }

    @Override
    public String getType() {
        return "RECEIVER_RULE";
    }

    @Override
    public String buildKey() {
        // Always two slots, e.g. operation "op" with receivers ["R1","R2"] gives "op|R1, R2", and
        // with a null list gives "op|".
        return StringUtils.joinWith(
            "|",
            StringUtils.defaultIfEmpty(this.operation, ""),
            StringUtils.defaultIfEmpty(getReceiversAsString(), "")
        );
    }
}
