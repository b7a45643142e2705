/*
 * Works out the id and name a source object takes on a target landscape item, using the
 * landscape's common object name mapping rules, and returns both in an immutable value holder.
 */
package com.garravan.irt.devops.transport.apimgmt;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

/**
 * Lombok makes the class final with a private constructor and makes its members static.
 */
@UtilityClass
public class ApiManagementTransportUtils {

    /**
     * Id and name the source object gets on the target landscape item, from the landscape's object
     * name mapping rules: the technical name rule for the id, the displayed name rule for the name.
     * Without rules both stay as on the source. The name falls back to the id when the source has
     * no displayed name.
     */
    public static ApiManagementObjectIdAndName getNewApiManagementObjectIdAndName(
        TrackedObject sourceTrackedObject,
        Landscape landscape,
        LandscapeItem targetLandscapeItem
    ) {
        // A null target item fails here, before any rule lookup.
        if (targetLandscapeItem == null) {
            throw new IllegalArgumentException("Target landscape item must be defined");
        }
        // This stays empty when the landscape is null, when it has no deserialized additional
        // data, or when it has no name mapping rules; each of these leaves the source values
        // unmapped.
        Optional<ParameterMappingRules> mappingRules = Optional.ofNullable(landscape)
            .map(Landscape::getDeserializedAdditionalData)
            .map(Landscape.AdditionalData::getCommonObjectNameMappingRules);

        // If the rules return null, Optional.map yields empty, so the source name is used as the
        // id.
        String newId = mappingRules
            .map(rules -> rules.getTargetTechnicalName(sourceTrackedObject))
            .orElse(sourceTrackedObject.getName());

        // A blank displayed name falls back to the technical name, e.g. displayed "  " with name
        // "KVM_A" gives "KVM_A".
        String sourceName = StringUtils.defaultIfBlank(sourceTrackedObject.getDisplayedName(), sourceTrackedObject.getName());
        // When no rule exists for the object type, the map lookup returns null and the chain falls
        // back to sourceName; a rule returning null does the same.
        String newName = mappingRules
            .map(rules -> rules.getObjectTypeToDisplayedNameMappingRuleMap().get(sourceTrackedObject.getObjectType()))
            .map(rule -> rule.getTargetName(sourceName))
            .orElse(sourceName);

        // Only the name gets a last fallback to the id, for when the mapped name is blank.
        return new ApiManagementObjectIdAndName(newId, StringUtils.defaultIfBlank(newName, newId));
    }

    @Getter
    @AllArgsConstructor
    @ToString
    public static class ApiManagementObjectIdAndName {

        /**
         * The target id, from the technical name rule or the source name.
         */
        private final String apiManagementObjectId;
        /**
         * The target name; it is never blank unless the id is blank too.
         */
        private final String apiManagementObjectName;
    }
}
