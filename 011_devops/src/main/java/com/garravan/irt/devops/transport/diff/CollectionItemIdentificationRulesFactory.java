/*
 * Produces per-type rules that pair repeated XML elements by a key expression. Integration flows
 * pair properties, participants and flows; value mappings pair groups; every other type gets an
 * empty list.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

/**
 * Rules telling the payload diff how to pair repeated elements of an object type, so that a
 * reordered element is compared with its counterpart instead of being reported as changed.
 */
@UtilityClass
public class CollectionItemIdentificationRulesFactory {

    /**
     * A new list on each call; empty for types without rules.
     */
    public static List<CollectionItemIdentificationRule> createForType(TrackedObjectType objectType) {
        // A fresh mutable list, so callers can add to or change the rules without affecting later
        // calls.
        List<CollectionItemIdentificationRule> rules = new ArrayList<>();
        // Checked first because a switch on a null enum throws NullPointerException.
        if (objectType == null) {
            return rules;
        }
        switch (objectType) {
            case CPI_IFLOW:
                // properties of flow elements are key/value pairs
                rules.add(new CollectionItemIdentificationRule("//*[local-name()='property']", "*[local-name()='key']"));
                // Each rule pairs an XPath that selects the repeated elements with a key
                // expression relative to each element. Using local-name() matches elements
                // whatever their namespace prefix. For example, two sequenceFlow elements listed
                // in swapped order are still paired by their @id.
                rules.add(new CollectionItemIdentificationRule("//*[local-name()='participant']", "@id"));
                rules.add(new CollectionItemIdentificationRule("//*[local-name()='messageFlow']", "@id"));
                rules.add(new CollectionItemIdentificationRule("//*[local-name()='sequenceFlow']", "@id"));
                break;
            case VALUE_MAPPING:
                // A plain name in XPath matches only elements without a namespace, so this rule
                // only pairs unqualified group elements, keyed by their id attribute.
                rules.add(new CollectionItemIdentificationRule("//group", "@id"));
                break;
            // Every other type gets an empty list, so its collections are compared without
            // key-based pairing.
            default:
                break;
        }
        return rules;
    }
}
