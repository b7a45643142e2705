/*
 * Fixed limits used when naming convention rules are read from CSV: the allowed column counts, the
 * delimiters to try, the accepted object types and the characters a rule may not contain. Each
 * column count is two fixed columns plus the name parts: 2 + 1 = 3, 2 + 3 = 5 and 2 + 6 = 8.
 */
package com.garravan.irt.devops.namingvalidation.constants;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

/**
 * Limits of the naming convention rules CSV.
 */
public final class NamingConventionRulesConstants {

    /**
     * Tag name, object type and the name parts: one, three (channels) or six (ICO).
     */
    public static final List<Integer> POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV = List.of(3, 5, 8);

    /**
     * Order matters: the first delimiter that splits a sample row validly wins.
     */
    public static final List<Character> SUPPORTED_DELIMITERS = List.of(';', ',', '\t', '|');

    /**
     * Object types a rules row may name; List.of makes the list immutable and free of nulls, so it
     * can be shared as a constant.
     */
    public static final List<TrackedObjectType> SUPPORTED_OBJECT_TYPES = List.of(
        TrackedObjectType.ICO,
        TrackedObjectType.CHANNEL,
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

    /**
     * Regex anchors are added by the validation itself, so rules must not contain them.
     */
    public static final List<String> NOT_ALLOWED_CHARS = List.of("^", "$");

    /**
     * The constructor is private, so this holder of constants is never instantiated.
     */
    private NamingConventionRulesConstants() {
    }
}
