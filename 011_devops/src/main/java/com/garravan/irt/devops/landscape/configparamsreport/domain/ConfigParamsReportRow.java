/*
 * One report row for a named parameter of a tracked object in a package, with its security
 * reference type and an entry for each landscape item.
 */
package com.garravan.irt.devops.landscape.configparamsreport.domain;

import com.garravan.irt.common.model.enumeration.SecurityContentReferenceType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ConfigParamsReportRow {

    private TrackedObjectType trackedObjectType;
    private List<TrackedObjectInfoRelatedToLandscapeItem> trackedObjectInfosRelatedToLandscapeItems;
    private SecurityContentReferenceType securityContentReferenceType;
    private String nameOfParam;
    private String nameOfPackage;
    private String displayNameOfSourceTrackedObject;

    /**
     * Each entry tells whether the object exists in that landscape item, whether it is linked to
     * the source item, and what the parameter's value is there; the all-args constructor takes
     * name, linked, exists and value in that order.
     */
    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TrackedObjectInfoRelatedToLandscapeItem {
        private String name;
        private boolean linkedToSourceLandscapeItem;
        private boolean existsInLandscapeItem;
        private String valueOfParam;
    }
}
