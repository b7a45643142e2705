// Stand-in for the utility library com.garravan.commons (not served): collection helpers.
package com.garravan.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Collection helpers. A null collection counts as empty; maps and sets keep the order of the
 * input, and when a key repeats in a one-value map the last element wins.
 */
public final class Utils {

    private Utils() {
    }

    public static <T, R> List<R> getValuesList(Collection<? extends T> items, Function<? super T, ? extends R> valueExtractor) {
        List<R> values = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                values.add(valueExtractor.apply(item));
            }
        }
        return values;
    }

    public static <T, R> Set<R> getValuesSet(Collection<? extends T> items, Function<? super T, ? extends R> valueExtractor) {
        Set<R> values = new LinkedHashSet<>();
        if (items != null) {
            for (T item : items) {
                values.add(valueExtractor.apply(item));
            }
        }
        return values;
    }

    public static <K, V> Map<K, V> buildIdToObjectMap(Collection<? extends V> items, Function<? super V, ? extends K> idExtractor) {
        return buildMapFromList(items, idExtractor, Function.identity());
    }

    public static <T, K, V> Map<K, V> buildMapFromList(
        Collection<? extends T> items,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        Map<K, V> map = new LinkedHashMap<>();
        if (items != null) {
            for (T item : items) {
                map.put(keyExtractor.apply(item), valueExtractor.apply(item));
            }
        }
        return map;
    }

    public static <K, V> Map<K, List<V>> buildIdToObjectsMapFromList(Collection<? extends V> items, Function<? super V, ? extends K> idExtractor) {
        return buildMultiValueMapFromListPreservingDuplicates(items, idExtractor, Function.identity());
    }

    /**
     * Groups the values by key; a value equal to one already in its key's list is not added again.
     */
    public static <T, K, V> Map<K, List<V>> buildMultiValueMapFromList(
        Collection<? extends T> items,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        return groupBy(items, keyExtractor, valueExtractor, false);
    }

    /**
     * Groups the values by key, keeping every value, equal ones included.
     */
    public static <T, K, V> Map<K, List<V>> buildMultiValueMapFromListPreservingDuplicates(
        Collection<? extends T> items,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        return groupBy(items, keyExtractor, valueExtractor, true);
    }

    private static <T, K, V> Map<K, List<V>> groupBy(
        Collection<? extends T> items,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor,
        boolean preserveDuplicates
    ) {
        Map<K, List<V>> map = new LinkedHashMap<>();
        if (items != null) {
            for (T item : items) {
                List<V> values = map.computeIfAbsent(keyExtractor.apply(item), key -> new ArrayList<>());
                V value = valueExtractor.apply(item);
                if (preserveDuplicates || !values.contains(value)) {
                    values.add(value);
                }
            }
        }
        return map;
    }
}
