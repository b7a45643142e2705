/*
 * Contract for comparing an old and a new version of a value, with or without parameters and rules
 * that pair collection items.
 */
package com.garravan.diff.core.comparator;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;

import java.util.List;

public interface ItemComparator<T> {

    void compare(T oldVersion, T newVersion);

    void compareUsingCollectionItemIdentificationRules(T oldVersion, T newVersion, ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> collectionItemIdentificationRules);

}
