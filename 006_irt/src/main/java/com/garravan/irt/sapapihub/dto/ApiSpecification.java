/*
 * Plain Lombok bean ApiSpecificationParser fills from one catalog artifact; trackedObjectType
 * isn't read from JSON but set by the list builder, and stays null for a single lookup.
 */
package com.garravan.irt.sapapihub.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An API artifact of the SAP API Business Hub.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ApiSpecification {

    private String technicalName;
    private String displayName;
    private String description;
    private String version;
    private String type;
    private TrackedObjectType trackedObjectType;
}
