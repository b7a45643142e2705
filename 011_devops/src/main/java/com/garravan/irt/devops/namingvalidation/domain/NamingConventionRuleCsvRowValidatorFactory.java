/*
 * Chooses a NamingConventionRuleCsvRowValidator for an object type, giving it a parameter count
 * and a list of indexes. The nine types in the first list get count 1 with no indexes. ICO gets
 * count 6 with indexes 0, 4 and 5, and CHANNEL gets count 3 with index 0. Any other type throws
 * NamingConventionRulesException. The creator builds a new factory for each uploaded row and each
 * delimiter probe, so the factory must stay stateless.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.namingvalidation.domain.validators.NamingConventionRuleCsvRowValidator;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class NamingConventionRuleCsvRowValidatorFactory {

    /**
     * These are Guava ImmutableLists, so they are public but cannot be changed at runtime. The
     * lists are checked in the order one, six, three, so a type listed twice would get the first
     * match.
     */
    public static final ImmutableList<TrackedObjectType> typesWithOneParameterInTheName = ImmutableList.of(
            TrackedObjectType.CPI_IFLOW,
            TrackedObjectType.VALUE_MAPPING,
            TrackedObjectType.SCRIPT_COLLECTION,
            TrackedObjectType.CPI_MESSAGE_MAPPING,
            TrackedObjectType.CPI_FUNCTION_LIBRARIES,
            TrackedObjectType.CPI_IMPORTED_ARCHIVES,
            TrackedObjectType.API_PROXY,
            TrackedObjectType.KEY_VALUE_MAP,
            TrackedObjectType.ENCRYPTED_KEY_VALUE_MAP
    );

    public static final ImmutableList<TrackedObjectType> typesWithSixParametersInTheName = ImmutableList.of(
            TrackedObjectType.ICO
    );

    public static final ImmutableList<TrackedObjectType> typesWithThreeParametersInTheName = ImmutableList.of(
            TrackedObjectType.CHANNEL
    );

    /**
     * Creates implementation of {@link NamingConventionRuleCsvRowValidator} to be used.
     * @param trackedObjectType is for which type we need to create implementation.
     * @return specific {@link NamingConventionRuleCsvRowValidator} separately per certain {@link TrackedObjectType}
     */
    public NamingConventionRuleCsvRowValidator instantiateRowValidatorPerObjectType(TrackedObjectType trackedObjectType) {

        // Each call returns a new validator; nothing is cached or shared between rows.
        if (typesWithOneParameterInTheName.contains(trackedObjectType)) {
            return new NamingConventionRuleCsvRowValidator(
                    1,
                    new ArrayList<>()
            );
        } else if (typesWithSixParametersInTheName.contains(trackedObjectType)) {
            return new NamingConventionRuleCsvRowValidator(
                    6,
                    Arrays.asList(0, 4, 5)
            );
        } else if (typesWithThreeParametersInTheName.contains(trackedObjectType)) {
            return new NamingConventionRuleCsvRowValidator(
                    3,
                    Collections.singletonList(0)
            );
        }

        // Reached for any type in none of the three lists, so adding a type means adding it to one
        // of them.
        throw new NamingConventionRulesException("Unsupported object type :");
    }

}
