/*
 * Holds the fields every parameter report row shares: the object type, the source and target
 * object names, the parameter's type and name, a credentials flag, inherit-from-source and
 * inherit-from-target flags, and the source value with the old and new target values.
 */
package com.garravan.irt.devops.transport.transportconfiguration.configparamsreport.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode, toString and a constructor taking all eleven
 * fields in declaration order; subclasses pass their arguments in that order, so reordering these
 * fields silently shifts which value lands where.
 */
@Data
@AllArgsConstructor
public abstract class AbstractReportRowDto implements Serializable {

    protected TrackedObjectType objectType;
    protected String sourceObjectName;
    protected String targetObjectName;
    protected TransportConfigurationParameterMetadataType parameterType;
    protected String parameterName;
    protected boolean credentialsParameter;
    protected boolean inheritFromSource;
    protected boolean inheritFromTarget;
    protected String sourceValue;
    protected String oldTargetValue;
    protected String newTargetValue;

}
