/*
 * Converts the adapter message monitor's lookup results into AdapterFrameworkIrtData values
 * through a static helper that can't be instantiated.
 */
package com.garravan.irt.testing.polling.pi.utils;

import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Conversions of the adapter message monitor's entries (AFDs).
 */
public final class AdapterFrameworkDataUtils {

    private AdapterFrameworkDataUtils() {
    }

    /**
     * The entries of a lookup in plain values, in the same order; a null result gives an empty
     * list and null entries are left out.
     */
    public static List<AdapterFrameworkIrtData> getAfdListFromLookupResult(List<AdapterFrameworkData> lookupResult) {
        // Callers can iterate the result without a null check. The empty list is a new ArrayList,
        // so it can be modified.
        if (lookupResult == null) {
            return new ArrayList<>();
        }
        // Collectors.toList leaves the returned list's type and mutability unspecified.
        return lookupResult.stream()
            .filter(Objects::nonNull)
            .map(AdapterFrameworkIrtData::buildFromAdapterFrameworkData)
            .collect(Collectors.toList());
    }
}
