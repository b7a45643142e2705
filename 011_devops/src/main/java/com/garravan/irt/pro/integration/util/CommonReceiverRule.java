/*
 * Copies a directory receiver determination rule into a plain bean that
 * CommonIntegratedConfiguration collects, and renders its receivers as strings for comparison.
 * Condition and operation are taken over as they are; only the receiver list is copied.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Receiver rule of an integrated configuration: condition, operation and the receivers it names.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class CommonReceiverRule {

    private Condition condition;
    private String operation;
    private List<CommunicationPartnerExtractor> receivers = new ArrayList<>();

    /**
     * Expects a non-null rule. A null receiver list becomes an empty one, so rules built here
     * never start with a null receiver list.
     */
    public static CommonReceiverRule create(ReceiverDeterminationRule receiverDeterminationRule) {
        List<CommunicationPartnerExtractor> receivers = receiverDeterminationRule.getReceiver() != null
            ? new ArrayList<>(receiverDeterminationRule.getReceiver())
            : new ArrayList<>();
        return new CommonReceiverRule(receiverDeterminationRule.getCondition(), receiverDeterminationRule.getOperation(), receivers);
    }

    /**
     * Receivers in their string form, the same form the interface rules use for their receiver.
     */
    public List<String> getReceiversAsStrings() {
        if (receivers == null) {
            return new ArrayList<>();
        }
        // Null receivers are dropped and the order is kept, so [A, null, B] gives two strings.
        // Each call builds a new list, so changing it leaves the rule unchanged.
        return receivers.stream()
            .filter(Objects::nonNull)
            .map(Object::toString)
            .collect(Collectors.toList());
    }
}
