/*
 * Holds the mutable state for preparing a configuration parameter report for one package. It keeps
 * the tracked object infos across environments, an index into them, the current tracked object,
 * and report rows keyed by parameter name so that each parameter has one row.
 */
package com.garravan.irt.devops.landscape.configparamsreport.domain;

import com.garravan.irt.common.model.enumeration.SecurityContentReferenceType;
import com.garravan.irt.devops.landscape.domain.TrackedObjectExtendedInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfigParamsPreparationContext {

    private TrackedObjectExtendedInfo trackedObjectExtendedInfo;
    /**
     * Starts empty, so rows can be added by parameter name without a null check.
     */
    private Map<String, ConfigParamsReportRow> parameterNameToConfigParamsReportRow = new HashMap<>();
    /**
     * Not initialised here, so it stays null until a setter assigns it.
     */
    private Map<String, SecurityContentReferenceType> parameterNameToSecurityContentReferenceType;
    private String displayNameOfSourceTrackedObject;
    private String packageName;
    private List<TrackedObjectExtendedInfo> trackedObjectExtendedInfoList;
    /**
     * An int field, so it is 0 until set.
     */
    private int indexOfTrackedObjectsListAcrossEnvironments;

    public ConfigParamsPreparationContext(String packageName, List<TrackedObjectExtendedInfo> trackedObjectExtendedInfoList) {
        this.packageName = packageName;
        this.trackedObjectExtendedInfoList = trackedObjectExtendedInfoList;
    }
}
