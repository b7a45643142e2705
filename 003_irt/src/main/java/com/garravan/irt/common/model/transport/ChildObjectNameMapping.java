/*
 * Records the name that a child object of one tracked object type has in each landscape item,
 * keyed by landscape item id. The static helper scans a list of these records. For each record
 * that names the object in both the source and the target landscape item, it maps the source name
 * to the target name, grouped by object type.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ChildObjectNameMapping implements Serializable {

    private TrackedObjectType objectType;

    private String sourceObjectName;

    private Map<String, String> landscapeItemIdToObjectName;

    public static Map<TrackedObjectType, Map<String, String>> getMappingBetweenLandscapeItems(
        List<ChildObjectNameMapping> childObjectNameMappings,
        String sourceLandscapeItemId,
        String targetLandscapeItemId
    ) {
        Map<TrackedObjectType, Map<String, String>> resultMap = new HashMap<>();

        for (ChildObjectNameMapping childObjectNameMapping : childObjectNameMappings) {
            Optional<String> sourceObjectId = childObjectNameMapping.getObjectNameByLandscapeItemId(sourceLandscapeItemId);
            Optional<String> targetObjectId = childObjectNameMapping.getObjectNameByLandscapeItemId(targetLandscapeItemId);

            if (sourceObjectId.isPresent() && targetObjectId.isPresent()) {
                // Records of the same type share one inner map; a later record with the same
                // source name overwrites the earlier target name.
                resultMap.computeIfAbsent(childObjectNameMapping.getObjectType(), k -> new HashMap<>()).put(
                    sourceObjectId.get(),
                    targetObjectId.get()
                );
            }
        }
        return resultMap;
    }

    public Optional<String> getObjectNameByLandscapeItemId(String landscapeItemId) {
        Optional<String> objectNameToReturn;
        if (!getLandscapeItemIdToObjectName().containsKey(landscapeItemId)) {
            objectNameToReturn = Optional.empty();
        } else {
            objectNameToReturn = Optional.of(getLandscapeItemIdToObjectName().get(landscapeItemId));
        }
        return objectNameToReturn;
    }

    /**
     * Creates the map on first use, so a record built without one gives empty lookups instead of
     * failing.
     */
    public Map<String, String> getLandscapeItemIdToObjectName() {
        if (landscapeItemIdToObjectName == null) {
            landscapeItemIdToObjectName = new HashMap<>();
        }
        return landscapeItemIdToObjectName;
    }
}
