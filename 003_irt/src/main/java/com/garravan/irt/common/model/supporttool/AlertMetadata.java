/*
 * Abstract base for per-platform alert metadata. Jackson picks the subclass from the existing
 * alertType property, and visible = true means the field is still filled after parsing. Several
 * alert types can share one subclass, e.g. both CPI message and scenario alerts are read as
 * CpiAlertMetadata.
 */
package com.garravan.irt.common.model.supporttool;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.common.model.AbstractEntity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Platform-specific details of an alert. The subclass matches the alert type, see
 * Alert.getConcreteAlertMetadata.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "alertType", visible = true)
@JsonSubTypes({
    // Type names are AlertType constant names and must stay equal to them, matching
    // getMetadataClass in Alert.
    @JsonSubTypes.Type(value = ProAlertMetadata.class, names = {"PRO_MESSAGE_ALERT", "PRO_SCENARIO_ALERT"}),
    @JsonSubTypes.Type(value = CpiAlertMetadata.class, names = {"CPI_MESSAGE_ALERT", "CPI_SCENARIO_ALERT"}),
    @JsonSubTypes.Type(value = MetricAlertMetadata.class, name = "CPI_METRIC_ALERT"),
    @JsonSubTypes.Type(value = ApiManagementAlertMetadata.class, name = "API_MGMT_ALERT")
})
@Getter
@Setter
@ToString(callSuper = true)
public abstract class AlertMetadata extends AbstractEntity {

    // Id of the owning alert, serialized, unlike parentAlert.
    private String alertId;

    // Ignored by Jackson both ways, like the alert's own organization id.
    @JsonIgnore
    private String organizationId;

    private AlertType alertType;

    private String errorMessage;

    private String simplifiedErrorMessage;

    private String errorHash;

    // back reference to the owning alert, kept out of JSON and toString to avoid cycles
    @JsonIgnore
    @ToString.Exclude
    private Alert parentAlert;
}
