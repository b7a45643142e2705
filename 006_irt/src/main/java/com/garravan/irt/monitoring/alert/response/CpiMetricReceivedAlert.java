/*
 * Holds a CPI metric limit breach and turns it into a stored alert with MetricAlertMetadata. The
 * constructor falls back to the current time when none is given and derives dayOfWeek from it;
 * getId joins the metric name with that time. calculateAndSetErrorHash must run before
 * enrichAlertModel, because enrichment copies the errorHash field as it stands.
 */
package com.garravan.irt.monitoring.alert.response;

import com.garravan.commons.HashBuilder;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.MetricAlertMetadata;

import java.util.Calendar;
import java.util.Date;

import lombok.Getter;
import lombok.ToString;

/**
 * Alert raised when a CPI metric crosses its limit.
 */
@Getter
@ToString(callSuper = true)
public class CpiMetricReceivedAlert extends ReceivedAlert {

    private final String metricName;
    private final String errorMessage;

    public CpiMetricReceivedAlert(String metricName, String errorMessage, Date alertTime) {
        this.metricName = metricName;
        this.errorMessage = errorMessage;
        this.alertTime = alertTime != null ? alertTime : new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.alertTime);
        this.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public String getId() {
        // Example: metric m gives "m-" followed by 17 time digits, so repeated breaches at other
        // milliseconds get new ids.
        return String.format("%s-%s", metricName, ID_DATE_FORMAT.format(alertTime));
    }

    @Override
    public ReceivedAlertType getType() {
        return ReceivedAlertType.CPI_METRIC_ALERT;
    }

    @Override
    public void enrichAlertModel(Alert alert) {
        enrichAlertModelCommon(alert);
        alert.setAlertType(AlertType.CPI_METRIC_ALERT);
        MetricAlertMetadata metadata = new MetricAlertMetadata();
        alert.setAlertMetadata(metadata);
        metadata.setParentAlert(alert);
        metadata.setAlertType(AlertType.CPI_METRIC_ALERT);
        metadata.setOrganizationId(alert.getOrganizationId());
        metadata.setAlertId(alert.getId());
        metadata.setErrorMessage(errorMessage);
        metadata.setSimplifiedErrorMessage(simplifyErrorText(errorMessage));
        metadata.setErrorHash(errorHash);
    }

    public void calculateAndSetErrorHash() {
        // The metric name and simplified message are joined by ';', so the same breach reported
        // with other numbers or ids hashes alike.
        this.errorHash = HashBuilder.init().append(String.format("%s;%s", metricName, simplifyErrorText(errorMessage))).build();
    }
}
