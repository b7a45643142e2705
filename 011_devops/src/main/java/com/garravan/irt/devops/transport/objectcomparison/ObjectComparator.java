/*
 * Base for comparators that turn old and new object states into TransportChangeLogEntry items.
 * Subclasses implement compareAndLogChanges and call the protected helpers, which append to a list
 * supplied by the caller. The object, optional and two-argument string helpers all render values
 * to text and end in the five-argument logChangesOfStringValue. The collection helpers match items
 * by key instead and write their own entries.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Compares two states of an object and writes every difference as a change log entry. Values are
 * compared as text; null means absent.
 */
public abstract class ObjectComparator {

    /**
     * A fixed mask of six asterisks, so the log shows neither a sensitive value nor its length.
     */
    private static final String HIDDEN_VALUE = "******";

    /**
     * Returns every entry found for the compared states; an empty list means no difference.
     */
    public abstract List<TransportChangeLogEntry> compareAndLogChanges();

    /**
     * For example, a type titled "T" and name "N" give the message "T N will be created".
     */
    protected void logObjectCreation(List<TransportChangeLogEntry> changeLog, TrackedObjectType objectType, String objectName) {
        changeLog.add(TransportChangeLogEntry.createForCreation(
            objectType.getTitle(),
            objectName,
            String.format("%s %s will be created", objectType.getTitle(), objectName)
        ));
    }

    protected void logObjectDeletion(List<TransportChangeLogEntry> changeLog, TrackedObjectType objectType, String objectName) {
        changeLog.add(TransportChangeLogEntry.createForDeletion(
            objectType.getTitle(),
            objectName,
            String.format("%s %s will be deleted", objectType.getTitle(), objectName)
        ));
    }

    /**
     * A value that appears is logged as a creation, one that disappears as a deletion, any other
     * difference as a change.
     */
    protected void logChangesOfStringValue(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        String oldValue,
        String newValue
    ) {
        // This overload never masks values.
        logChangesOfStringValue(changeLog, contextOfChange, oldValue, newValue, false);
    }

    /**
     * Sensitive values are compared as they are but written to the log masked.
     */
    protected void logChangesOfStringValue(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        String oldValue,
        String newValue,
        boolean sensitiveValue
    ) {
        // Equal values add nothing, and two nulls count as equal. Past this check at least one
        // side is non-null.
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        // A side is masked only when it is non-null, so a missing side still shows as null. For
        // example, sensitive old "a" and new null give a deletion showing "******".
        String oldValueForLog = sensitiveValue && oldValue != null ? HIDDEN_VALUE : oldValue;
        String newValueForLog = sensitiveValue && newValue != null ? HIDDEN_VALUE : newValue;
        // The kind of entry depends on the real values, not the masked ones.
        if (oldValue == null) {
            changeLog.add(TransportChangeLogEntry.createForCreation(
                contextOfChange,
                newValueForLog,
                String.format("%s added: %s", contextOfChange, newValueForLog)
            ));
        } else if (newValue == null) {
            changeLog.add(TransportChangeLogEntry.createForDeletion(
                contextOfChange,
                oldValueForLog,
                String.format("%s removed: %s", contextOfChange, oldValueForLog)
            ));
        } else {
            changeLog.add(TransportChangeLogEntry.createForChange(
                contextOfChange,
                oldValueForLog,
                newValueForLog,
                String.format("%s changed from %s to %s", contextOfChange, oldValueForLog, newValueForLog)
            ));
        }
    }

    /**
     * For a value both states always have; it is rendered with toStringFunction.
     */
    protected <T> void logChangesOfObject(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        T oldObject,
        T newObject,
        Function<T, String> toStringFunction
    ) {
        // There is no null guard here. The function receives each object as is and must handle
        // null itself.
        logChangesOfStringValue(changeLog, contextOfChange, toStringFunction.apply(oldObject), toStringFunction.apply(newObject));
    }

    /**
     * For a value that may be missing on either side; a missing value renders as null.
     */
    protected <T> void logChangesOfOptionalObject(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        T oldObject,
        T newObject,
        Function<? super T, String> toStringFunction
    ) {
        logChangesOfOptionalObject(changeLog, contextOfChange, oldObject, newObject, toStringFunction, false);
    }

    protected <T> void logChangesOfOptionalObject(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        T oldObject,
        T newObject,
        Function<? super T, String> toStringFunction,
        boolean sensitiveValue
    ) {
        // Optional.map also turns a null result of the function into empty, so a value rendered as
        // null counts as missing too.
        logChangesOfStringValue(
            changeLog,
            contextOfChange,
            Optional.ofNullable(oldObject).map(toStringFunction).orElse(null),
            Optional.ofNullable(newObject).map(toStringFunction).orElse(null),
            sensitiveValue
        );
    }

    /**
     * Reads a value out of an optional holder first, then renders it; a missing holder or value
     * renders as null.
     */
    protected <T, R> void logChangesOfOptionalObject(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        T oldObject,
        T newObject,
        Function<? super T, R> valueExtractor,
        Function<? super R, String> toStringFunction
    ) {
        // A null holder, a null extracted value or a null rendering all count as missing. This
        // overload has no sensitive variant and never masks.
        logChangesOfStringValue(
            changeLog,
            contextOfChange,
            Optional.ofNullable(oldObject).map(valueExtractor).map(toStringFunction).orElse(null),
            Optional.ofNullable(newObject).map(valueExtractor).map(toStringFunction).orElse(null)
        );
    }

    protected <T> void logChangesOfCollections(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        List<T> oldCollection,
        List<T> newCollection,
        Function<T, String> keyFunction,
        Function<T, String> valueFunction
    ) {
        // Wraps the single value function in a list so that both overloads share one matching
        // path.
        logChangesOfCollections(changeLog, contextOfChange, oldCollection, newCollection, keyFunction, Collections.singletonList(valueFunction));
    }

    /**
     * Items are matched by key. An item only in the new collection is a creation, one only in the
     * old collection a deletion; for matched items each value function is compared separately.
     * With duplicate keys the first item wins. Null collections count as empty.
     */
    protected <T> void logChangesOfCollections(
        List<TransportChangeLogEntry> changeLog,
        String contextOfChange,
        List<T> oldCollection,
        List<T> newCollection,
        Function<T, String> keyFunction,
        List<Function<T, String>> valueFunctions
    ) {
        // The maps keep first-seen order. Entries therefore come out as deletions and changes in
        // old-collection order, then creations in new-collection order.
        Map<String, T> oldItems = buildKeyToItemMap(oldCollection, keyFunction);
        Map<String, T> newItems = buildKeyToItemMap(newCollection, keyFunction);

        for (Map.Entry<String, T> oldEntry : oldItems.entrySet()) {
            String itemContext = String.format("%s %s", contextOfChange, oldEntry.getKey());
            if (!newItems.containsKey(oldEntry.getKey())) {
                // A removed item carries all of its values joined into one text.
                String oldValue = renderValues(oldEntry.getValue(), valueFunctions);
                changeLog.add(TransportChangeLogEntry.createForDeletion(
                    itemContext,
                    oldValue,
                    String.format("%s removed", itemContext)
                ));
                continue;
            }
            T newItem = newItems.get(oldEntry.getKey());
            // A matched item adds one change entry for each value function that differs, unmasked.
            // A null on one side is still logged as a change here, not as a creation or deletion.
            // For example, context "Header", key "k", old "1" and new "2" give "Header k changed
            // from 1 to 2".
            for (Function<T, String> valueFunction : valueFunctions) {
                String oldValue = valueFunction.apply(oldEntry.getValue());
                String newValue = valueFunction.apply(newItem);
                if (!Objects.equals(oldValue, newValue)) {
                    changeLog.add(TransportChangeLogEntry.createForChange(
                        itemContext,
                        oldValue,
                        newValue,
                        String.format("%s changed from %s to %s", itemContext, oldValue, newValue)
                    ));
                }
            }
        }
        // The second pass only looks for keys the old collection lacks. Matched keys were already
        // compared in the first pass.
        for (Map.Entry<String, T> newEntry : newItems.entrySet()) {
            if (oldItems.containsKey(newEntry.getKey())) {
                continue;
            }
            String itemContext = String.format("%s %s", contextOfChange, newEntry.getKey());
            changeLog.add(TransportChangeLogEntry.createForCreation(
                itemContext,
                renderValues(newEntry.getValue(), valueFunctions),
                String.format("%s added", itemContext)
            ));
        }
    }

    private <T> Map<String, T> buildKeyToItemMap(List<T> collection, Function<T, String> keyFunction) {
        Map<String, T> keyToItem = new LinkedHashMap<>();
        // A null collection gives an empty map, so every item on the other side is logged as
        // created or deleted.
        if (collection == null) {
            return keyToItem;
        }
        for (T item : collection) {
            if (item != null) {
                // Null items are skipped. putIfAbsent keeps the first item for a repeated key and
                // drops the later ones.
                keyToItem.putIfAbsent(keyFunction.apply(item), item);
            }
        }
        return keyToItem;
    }

    private <T> String renderValues(T item, List<Function<T, String>> valueFunctions) {
        // String.valueOf renders a null value as "null". For example, values "a" and null give "a,
        // null".
        return valueFunctions.stream()
            .map(valueFunction -> valueFunction.apply(item))
            .map(String::valueOf)
            .collect(Collectors.joining(", "));
    }
}
