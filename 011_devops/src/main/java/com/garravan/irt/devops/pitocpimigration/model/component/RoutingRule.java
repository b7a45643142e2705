/*
 * Builder-made value object holding a rule string, its kind and the source Condition, with
 * generated accessors and equality over all three fields.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.integration.directory.dto.Condition;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;

@Data
@Builder
public class RoutingRule {

    private String rule;
    private PIRoutingRuleType type;
    private Condition originalPiCondition;

    @Getter
    public enum PIRoutingRuleType {
        /**
         * Each constant carries a display title, read through the generated getTitle.
         */
        NON_XML("NonXML"),
        XML("XML");

        private final String title;

        PIRoutingRuleType(String title) {
            this.title = title;
        }

    }
}
