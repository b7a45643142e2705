/*
 * Holds the monitoring settings of one integration object and keeps its extra settings in two
 * forms: a JSON string, which is the form written to JSON, and a lazily parsed AdditionalData copy
 * that JSON ignores. Reads go through getDeserializedAdditionalData, which parses the string on
 * first use. setAdditionalData drops the cached copy, and serializeAdditionalData writes the
 * cached copy back into the string. Callers that change the parsed object must serialize
 * afterwards, as initCpiOptions does, or the string stays stale. The monitor also creates new
 * MonitoredMessage records that carry its own id and organization.
 */
package com.garravan.irt.common.model.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class IntegrationObjectMonitor extends AbstractEntity {

    private String integrationObjectId;
    private Date lastPollingDate;
    private Integer persistencePeriod;
    @JsonIgnore
    private String organizationId;
    private String additionalData;
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;
    private String agentId;

    private IntegrationObject integrationObject;

    /**
     * A null string is replaced by "{}" and stored, so callers always get JSON text; the parsing
     * path reads the field directly instead and turns null into a fresh AdditionalData.
     */
    public String getAdditionalData() {
        if (additionalData == null) {
            additionalData = "{}";
        }
        return additionalData;
    }

    /**
     * The new message points back to this monitor by id only, starts at
     * REQUIRES_PAYLOAD_DOWNLOADING, is stamped with the current time and copies the organization.
     */
    public MonitoredMessage createMonitoredMessage() {
        MonitoredMessage monitoredMessage = new MonitoredMessage();
        monitoredMessage.setIntegrationObjectMonitorId(this.id);
        monitoredMessage.setPostProcessingStatus(PostProcessingStatus.REQUIRES_PAYLOAD_DOWNLOADING);
        monitoredMessage.setRegistrationDate(new Date());
        monitoredMessage.setOrganizationId(this.organizationId);
        return monitoredMessage;
    }

    public void initCpiOptions(
        boolean downloadAttachments,
        boolean downloadPersistedMessages,
        boolean downloadMessageProcessingLogs,
        boolean downloadDataStoreEntries,
        boolean downloadCustomHeaders
    ) {
        CpiOptions cpiOptions = new CpiOptions();
        cpiOptions.setDownloadAttachments(downloadAttachments);
        cpiOptions.setDownloadPersistedMessages(downloadPersistedMessages);
        cpiOptions.setDownloadMessageProcessingLogs(downloadMessageProcessingLogs);
        cpiOptions.setDownloadDataStoreEntries(downloadDataStoreEntries);
        cpiOptions.setDownloadCustomHeaders(downloadCustomHeaders);

        // Replaces any earlier CpiOptions in the cached object with these five flags.
        getDeserializedAdditionalData().setCpiOptions(cpiOptions);

        // Without this step, additionalData would keep the old JSON while only the cache holds the
        // new flags, and the change would be lost when the string is written out.
        serializeAdditionalData();
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format(
                    "Error occurred while serializing additional data %s for IntegrationObjectMonitor model.",
                    additionalData
                ),
                ex
            );
        }
    }

    /**
     * A null string yields a default AdditionalData, whose CPI options default to all true; JSON
     * that cannot be parsed is rethrown as DataDeserializationException with the input in the
     * message.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format(
                    "Error occurred while deserializing additional data %s for IntegrationObjectMonitor model.",
                    serializedAdditionalData
                ),
                ex
            );
        }
    }

    public static void deserializeAdditionalData(IntegrationObjectMonitor integrationObjectMonitor) {
        integrationObjectMonitor.setDeserializedAdditionalData(deserializeAdditionalData(integrationObjectMonitor.additionalData));
    }

    /**
     * Clearing the cache first makes the next getDeserializedAdditionalData parse the new string
     * rather than return the old object.
     */
    public void setAdditionalData(String additionalData) {
        deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @ToString
    public static class AdditionalData implements Serializable {

        private CpiOptions cpiOptions;

        /**
         * Creates the options on demand, so a parsed "{}" still answers with all-true defaults;
         * this explicit getter takes the place of the one Lombok would generate.
         */
        public CpiOptions getCpiOptions() {
            if (cpiOptions == null) {
                cpiOptions = new CpiOptions();
            }
            return cpiOptions;
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class CpiOptions implements Serializable {

        /**
         * Every flag starts true, so a new CpiOptions, or one read from JSON that leaves a flag
         * out, means that kind of data is downloaded.
         */
        private boolean downloadAttachments = true;
        private boolean downloadPersistedMessages = true;
        private boolean downloadMessageProcessingLogs = true;
        private boolean downloadDataStoreEntries = true;
        private boolean downloadCustomHeaders = true;

    }

}
