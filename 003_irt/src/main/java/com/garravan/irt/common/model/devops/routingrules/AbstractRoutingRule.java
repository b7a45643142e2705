/*
 * Models a routing rule as a condition plus two inheritance flags, shared by the receiver and
 * interface rule types. Subclasses supply a type label and the fields that form an identity key,
 * which is built once and cached. The merge method copies the flags and the condition text
 * snapshot from another rule.
 */
package com.garravan.irt.common.model.devops.routingrules;

import com.garravan.integration.directory.dto.Condition;
import com.garravan.irt.common.model.util.ProIcoParser;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public abstract class AbstractRoutingRule {

    private Condition condition;
    private boolean inheritFromSource;
    private boolean inheritFromTarget;
    private String initialSourceConditionAsString;
    private String key;

    public AbstractRoutingRule(Condition condition, boolean inheritFromSource, boolean inheritFromTarget) {
        this.condition = condition;
        this.inheritFromSource = inheritFromSource;
        this.inheritFromTarget = inheritFromTarget;
        // Snapshot of the condition text at construction; the no-args constructor leaves it null.
        this.initialSourceConditionAsString = getConditionAsString();
    }

    public String getConditionAsString() {
        return ProIcoParser.parseCondition(this.condition);
    }

    public String getKey() {
        // The key is cached on first call, so later field changes never alter it.
        if (this.key == null) {
            this.key = buildKey();
        }
        return this.key;
    }

    public abstract String getType();

    public abstract String buildKey();

    public void merge(AbstractRoutingRule another) {
        this.inheritFromSource = another.inheritFromSource;
        this.inheritFromTarget = another.inheritFromTarget;
        // Tests the flag just copied from another, so the condition is replaced only when the
        // incoming rule does not inherit from source.
        if (!this.inheritFromSource) {
            this.condition = another.condition;
        }
        this.initialSourceConditionAsString = another.initialSourceConditionAsString;
    }
}
