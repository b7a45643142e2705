/*
 * Alert metadata for CPI that adds an integration flow block and, for message alerts, a message
 * processing log block. Both nested blocks are plain serializable value holders with generated
 * accessors, equality and constructors.
 */
package com.garravan.irt.common.model.supporttool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Metadata of CPI message and scenario alerts. Scenario alerts have no message metadata.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class CpiAlertMetadata extends AlertMetadata {

    /**
     * Names the integration flow and the integration package that the alert concerns.
     */
    private ScenarioMetadata scenarioMetadata;

    private MessageMetadata messageMetadata;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ScenarioMetadata implements Serializable {

        private String integrationFlowId;

        private String integrationFlowName;

        private String integrationFlowVersion;

        private String integrationPackageTechnicalName;

        private String integrationPackageDisplayedName;

        private String relatedIntegrationObjectId;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MessageMetadata implements Serializable {

        private String messageId;

        private String lastErrorModelStepId;

        // message processing log status, e.g. FAILED or RETRY
        private String status;

        private String customStatus;

        private String logLevel;

        private Date logStart;

        private Date logEnd;

        private String applicationMessageId;

        private String applicationMessageType;

        private String sender;

        private String receiver;

        private String alternateWebLink;

        /**
         * This is a primitive, so it reads false when it is not set.
         */
        private boolean restartPayloadAvailable;

        private String restartPayloadAttachmentId;

        private String firstTracedPayloadAttachmentId;

        private List<CpiCustomHeader> customHeaders;

        /**
         * Never returns null. The first call stores an empty list in the field, so headers added
         * through the returned list are kept. Setting the field to null makes the next read create
         * a new list.
         */
        public List<CpiCustomHeader> getCustomHeaders() {
            if (customHeaders == null) {
                customHeaders = new ArrayList<>();
            }
            return customHeaders;
        }
    }
}
