/*
 * Holds one API Management fault entry and turns it into a stored alert. The constructor fixes
 * alertTime from the entry's currentSystemTime, or from the present time when that is missing, and
 * derives dayOfWeek from it; getId joins the message id with that time. enrichAlertModel fills the
 * Alert and a new ApiManagementAlertMetadata from the entry, the tracked object group id and the
 * errorHash field. calculateErrorHash only returns the hash, so the caller must store it with
 * setErrorHash before enrichAlertModel, or the alert and its metadata get null.
 */
package com.garravan.irt.monitoring.alert.response;

import com.garravan.commons.HashBuilder;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Alert read from an API Management key map entry that an API proxy wrote on a fault.
 */
@Getter
@ToString(callSuper = true)
public class ApiManagementReceivedAlert extends ReceivedAlert {

    private final KeyMapEntryValueObject keyMapEntryValueObject;
    @Setter
    private String apiProxyTrackedObjectGroupId;

    public ApiManagementReceivedAlert(KeyMapEntryValueObject keyMapEntryValueObject) {
        this.keyMapEntryValueObject = keyMapEntryValueObject;
        this.alertTime = keyMapEntryValueObject.getCurrentSystemTime() != null ? keyMapEntryValueObject.getCurrentSystemTime() : new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.alertTime);
        // Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday, in the default time
        // zone.
        this.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public String getId() {
        // The message id, a dash, then the alert time as 17 digits from year to millisecond, so
        // entries of one message at different times get different ids.
        return String.format("%s-%s", keyMapEntryValueObject.getMessageId(), ID_DATE_FORMAT.format(alertTime));
    }

    @Override
    public ReceivedAlertType getType() {
        return ReceivedAlertType.API_MGMT_ALERT;
    }

    @Override
    public void enrichAlertModel(Alert alert) {
        enrichAlertModelCommon(alert);
        alert.setAlertType(AlertType.API_MGMT_ALERT);
        ApiManagementAlertMetadata metadata = new ApiManagementAlertMetadata();
        alert.setAlertMetadata(metadata);
        // The link runs both ways: the alert holds its metadata and the metadata points back to
        // its parent, which AlertExportMapper reads.
        metadata.setParentAlert(alert);
        metadata.setAlertType(AlertType.API_MGMT_ALERT);
        metadata.setOrganizationId(alert.getOrganizationId());
        metadata.setAlertId(alert.getId());
        // The raw error content serves as both error message and error content, while the
        // simplified form has ids and numbers replaced.
        metadata.setErrorMessage(keyMapEntryValueObject.getErrorContent());
        metadata.setSimplifiedErrorMessage(simplifyErrorText(keyMapEntryValueObject.getErrorContent()));
        metadata.setErrorHash(errorHash);
        metadata.setMessageId(keyMapEntryValueObject.getMessageId());
        metadata.setCurrentSystemTime(keyMapEntryValueObject.getCurrentSystemTime());
        metadata.setClientReceivedStartTime(keyMapEntryValueObject.getClientReceivedStartTime());
        metadata.setMessageQueryString(keyMapEntryValueObject.getMessageQueryString());
        metadata.setRequestUri(keyMapEntryValueObject.getRequestUri());
        metadata.setApiProxyName(keyMapEntryValueObject.getApiProxyName());
        metadata.setApiProxyRevision(keyMapEntryValueObject.getApiProxyRevision());
        metadata.setApiProxyTrackedObjectGroupId(apiProxyTrackedObjectGroupId);
        metadata.setFaultName(keyMapEntryValueObject.getFaultName());
        metadata.setErrorContent(keyMapEntryValueObject.getErrorContent());
        metadata.setErrorStatusCode(keyMapEntryValueObject.getErrorStatusCode());
        // Both times are needed. The difference is in milliseconds: a request received at
        // 10:00:05.000 with system time 10:00:05.250 gives 250.
        if (keyMapEntryValueObject.getClientReceivedStartTime() != null && keyMapEntryValueObject.getCurrentSystemTime() != null) {
            metadata.setTimePassedAfterClientReceivedStartTime((int) (keyMapEntryValueObject.getCurrentSystemTime().getTime()
                - keyMapEntryValueObject.getClientReceivedStartTime().getTime()));
        }
    }

    /**
     * Same proxy, fault, status and simplified error content give the same hash.
     */
    public String calculateErrorHash() {
        // Example: proxy p, fault f, status 500 and simplified text "Error <n>" hash the string
        // "p;f;500;Error <n>".
        return HashBuilder.init().append(String.format("%s;%s;%d;%s",
            keyMapEntryValueObject.getApiProxyName(),
            keyMapEntryValueObject.getFaultName(),
            keyMapEntryValueObject.getErrorStatusCode(),
            simplifyErrorText(keyMapEntryValueObject.getErrorContent()))).build();
    }

    /**
     * The value of the key map entry, as the API proxy's fault policy writes it (JSON).
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    public static class KeyMapEntryValueObject implements Serializable {

        private String messageId;
        private Date currentSystemTime;
        private Date clientReceivedStartTime;
        private String messageQueryString;
        private String requestUri;
        private String apiProxyName;
        private String apiProxyRevision;
        private String faultName;
        private String errorContent;
        /**
         * A primitive int, so an entry without a status code holds 0, and the hash then shows 0.
         */
        private int errorStatusCode;
    }
}
