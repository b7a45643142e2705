/*
 * Stores one manual value mapping inside a composite landscape, keyed by object type and parameter
 * type, that replaces sourceValue with targetValue. Lombok supplies a builder, no-argument and
 * all-argument constructors, and accessors; toString does not include the inherited fields.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A value of one object type and parameter type mapped by hand from the first to the last system of
 * a composite landscape.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CustomParameterMapping extends AbstractEntity {

    private String organizationId;
    private String compositeLandscapeId;
    private TrackedObjectType objectType;
    private ParameterType parameterType;
    private String sourceValue;
    private String targetValue;
}
