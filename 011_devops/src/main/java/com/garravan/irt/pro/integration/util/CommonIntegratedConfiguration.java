/*
 * Converts a directory ICO into a holder whose receiver rules are CommonReceiverRule objects, so
 * routing code sees one rule shape; the receiver interfaces are copied unchanged. create is the
 * only path that fills it from the directory object. The no-args constructor with setters leaves
 * the defaults below.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.integration.directory.dto.ReceiverInterfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Integrated configuration (ICO) read from the Integration Directory, with its receiver rules in a
 * form shared by the routing code. The directory object itself is kept for the fields not copied.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CommonIntegratedConfiguration {

    private IntegratedConfiguration750 integratedConfiguration;
    private CommonReceivers receivers = new CommonReceivers();
    private List<ReceiverInterfaces> receiverInterfaces = new ArrayList<>();

    /**
     * Expects a non-null configuration, since its getters are called at once.
     */
    public static CommonIntegratedConfiguration create(IntegratedConfiguration750 integratedConfiguration) {
        CommonIntegratedConfiguration result = new CommonIntegratedConfiguration();
        result.setIntegratedConfiguration(integratedConfiguration);
        ReceiverDetermination receiverDetermination = integratedConfiguration.getReceivers();
        // Without a receiver determination or a rule list, receivers keep their empty rule list
        // instead of null.
        if (receiverDetermination != null && receiverDetermination.getReceiverRule() != null) {
            result.getReceivers().setReceiverRules(
                receiverDetermination.getReceiverRule().stream()
                    .map(CommonReceiverRule::create)
                    .collect(Collectors.toList())
            );
        }
        if (integratedConfiguration.getReceiverInterfaces() != null) {
            // This is a new list, so adding to or removing from it does not touch the directory
            // object's list; the elements themselves are shared.
            result.setReceiverInterfaces(new ArrayList<>(integratedConfiguration.getReceiverInterfaces()));
        }
        return result;
    }

    /**
     * Wraps the rule list, matching the ReceiverDetermination nesting that holds the directory's
     * rules.
     */
    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    public static class CommonReceivers {

        private List<CommonReceiverRule> receiverRules = new ArrayList<>();
    }
}
