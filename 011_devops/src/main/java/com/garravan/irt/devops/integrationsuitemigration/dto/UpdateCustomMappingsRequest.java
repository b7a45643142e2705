/*
 * Request body for updating custom mappings in one composite landscape. Each item pairs an object
 * type and a parameter type with a source value and a target value.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import com.garravan.irt.common.model.devops.parametermappingrules.ParameterType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class UpdateCustomMappingsRequest {

    private String compositeLandscapeId;

    private List<CustomMappingItem> customMappingItems;

    @Getter
    @ToString
    public static class CustomMappingItem {

        private TrackedObjectType objectType;

        private ParameterType parameterType;

        private String sourceValue;

        private String targetValue;

    }

}
