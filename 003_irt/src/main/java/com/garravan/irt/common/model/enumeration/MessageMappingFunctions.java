/*
 * Defines the message mapping functions, each with a display name and a deprecated flag, and
 * checks an edit to a list of mapping objects. validateMessageMappingObjects builds a per-function
 * count of deprecated uses for the old list and for the new list with
 * getDeprecatedFunctionToCountMap. It rejects the new list if any deprecated function is used more
 * often than before, so existing uses may stay or be removed but none may be added.
 */
package com.garravan.irt.common.model.enumeration;

import com.garravan.irt.common.model.util.MessageMappingObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public enum MessageMappingFunctions {
    MULTIPLY_BY_RANDOM_VALUE_FROM_RANGE("Multiply by random value from range", false),
    @Deprecated
    MULTIPLY_BY_INTEGER("Multiply by integer", true),
    GENERATE_VALUE_FROM_TEMPLATE("Generate value from template", false);

    private String name;
    /**
     * Only MULTIPLY_BY_INTEGER sets this to true, so it is the only function the count map below
     * tracks.
     */
    private boolean deprecated;

    MessageMappingFunctions(String name, boolean deprecated) {
        this.name = name;
        this.deprecated = deprecated;
    }

    /**
     * Returns false as soon as one deprecated function's new count exceeds its old count. Example:
     * old list has two MULTIPLY_BY_INTEGER objects and new has three, so this gives false; with
     * two or fewer it gives true. A null list counts as empty.
     */
    public static boolean validateMessageMappingObjects(
            List<MessageMappingObject> oldObjects,
            List<MessageMappingObject> newObjects
    ) {
        Map<MessageMappingFunctions, Integer> deprecatedFunctionToCountMapOld = getDeprecatedFunctionToCountMap(oldObjects);
        Map<MessageMappingFunctions, Integer> deprecatedFunctionToCountMapNew = getDeprecatedFunctionToCountMap(newObjects);
        for (Map.Entry<MessageMappingFunctions, Integer> messageMappingFunctionsIntegerEntry : deprecatedFunctionToCountMapNew.entrySet()) {
            // A function missing from the old map counts as 0, so any use of it in the new list
            // fails the check.
            int oldCountOfDeprecatedFunctions = deprecatedFunctionToCountMapOld.getOrDefault(messageMappingFunctionsIntegerEntry.getKey(), 0);
            if (messageMappingFunctionsIntegerEntry.getValue() > oldCountOfDeprecatedFunctions) {
                return false;
            }
        }
        return true;
    }

    private static Map<MessageMappingFunctions, Integer> getDeprecatedFunctionToCountMap(List<MessageMappingObject> messageMappingObjects) {
        Map<MessageMappingFunctions, Integer> deprecatedFunctionToCountMap = new HashMap<>();
        if (messageMappingObjects == null) {
            return deprecatedFunctionToCountMap;
        }
        for (MessageMappingObject messageMappingObject : messageMappingObjects) {
            if (messageMappingObject.getMessageMappingFunction().isDeprecated()) {
                // The first occurrence seeds 0 so that the get-and-add below never reads a missing
                // entry.
                if (!deprecatedFunctionToCountMap.containsKey(messageMappingObject.getMessageMappingFunction())) {
                    deprecatedFunctionToCountMap.put(messageMappingObject.getMessageMappingFunction(), 0);
                }
                deprecatedFunctionToCountMap.put(
                        messageMappingObject.getMessageMappingFunction(),
                        deprecatedFunctionToCountMap.get(messageMappingObject.getMessageMappingFunction()) + 1
                );
            }
        }
        return deprecatedFunctionToCountMap;
    }
}
