/*
 * Holds the settings of a rule that checks alerts: what to match (xpath and namespace), what
 * notification to send and to whom, what action to take, and how often repeated or retried alerts
 * may notify. Extra options are kept in two forms: the JSON string `additionalData` and a parsed
 * `AdditionalData` object that is built lazily. `setAdditionalData` clears the parsed copy,
 * `getDeserializedAdditionalData` rebuilds it on demand, and `serializeAdditionalData()` writes it
 * back into the string. After changing the parsed object, call that last method, or the string
 * keeps the old values. The nested enums map content types to MIME types, list the test XML kinds
 * for each platform, and name the webhook attachment formats.
 */
package com.garravan.irt.common.model.supporttool;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.ExternalIntegration;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

import static java.util.Arrays.asList;

@Getter
@Setter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class Rule extends AbstractEntity {

    private String consumerId;

    private int stepNum;

    private String xpath;

    private String namespace;

    private String message;

    private String subject;

    private String mailRecipient;

    /**
     * Starts as NOTHING, so a new rule takes no action until one is set.
     */
    private MessageAction action = MessageAction.NOTHING;

    private int criticality;

    @ToString.Exclude
    private String testXml;

    private AlertStatus initialStatus;

    private int maxReprocessRetries = 3;

    @ToString.Exclude
    private boolean lookupInboundMessage = false;

    /**
     * Used in order to enable or disable specified rule from checking alerts.
     */
    private boolean enabled = true;

    private Date creationDate;

    private String createdBy;

    /**
     * If similar alerts occur within the {@code muteSimilarNotificationsPeriod} minutes, only one notification will be sent.
     * The default value of 0 means that notification will be sent every time similar alerts arrive without consideration of the timing.
     */
    private int muteSimilarNotificationsPeriod = 0;

    private boolean doNotSendNotificationsAutomatically = false;

    /**
     * {@code true} - if the alert is created with RETRY status and you don't need to send a notification any more.
     */
    @ToString.Exclude
    private boolean doNotSendNotificationsForMessagesWithRetryStatusImmediately = false;

    @ToString.Exclude
    private int periodAfterWhichMessageWithRetryStatusIsConsideredHandled = 90;

    /**
     * Left out of JSON, so an organization id is never read from or written to a JSON body.
     */
    @JsonIgnore
    @ToString.Exclude
    private String organizationId;

    @ToString.Exclude
    private String additionalData;

    /**
     * Parsed cache of `additionalData`, left out of JSON so that only the string form travels.
     */
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @ToString.Exclude
    private Consumer consumer;

    @ToString.Exclude
    private List<ExternalIntegration> externalIntegrations;

    /**
     * A blank message (null, empty or only spaces, e.g. "  ") falls back to the default template
     * instead of being returned.
     */
    public String getMessage() {
        return StringUtils.isNotBlank(message)
                ? message
                : getDefaultMessageTemplate();
    }

    /**
     * A consumer's template wins over the built-in one whenever a consumer is set.
     */
    public String getDefaultMessageTemplate() {
        if (consumer != null) {
            return consumer.getDefaultMessageTemplate();
        }
        // Built-in template whose `${...}` placeholders name paths under /alert.
        return "Agent: '${/alert/agentSystemId}'\nAlert time: ${/alert/alertTime}\nAlert type: ${/alert/alertType}\nError message: ${/alert/errorMessage}";
    }

    /**
     * Returns null when no consumer is set; `TestXmlType.getAvailableTestXmlTypes` cannot take
     * that null.
     */
    public Platform getPlatform() {
        if (consumer != null) {
            return consumer.getDeserializedAdditionalData().getPlatform();
        }
        return null;
    }

    /**
     * Creates and stores an empty list on first use, so the result is never null. Items added to
     * the returned list go into the rule itself.
     */
    public List<ExternalIntegration> getExternalIntegrations() {
        if (externalIntegrations == null) {
            externalIntegrations = new ArrayList<>();
        }
        return externalIntegrations;
    }

    /**
     * Parses on first access only. Later calls return the same object, so changes to it last until
     * `setAdditionalData` clears it.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    /**
     * Wraps Jackson's checked exception in the model's unchecked one; the message includes the
     * object's `toString`.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for Rule model.", additionalData), ex);
        }
    }

    /**
     * A null string gives a new empty `AdditionalData` with every field null, not an error.
     * Malformed JSON throws `DataDeserializationException`.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for Rule model.", serializedAdditionalData), ex);
        }
    }

    /**
     * Reads the raw field directly and replaces any cached object.
     */
    public static void deserializeAdditionalData(Rule rule) {
        rule.setDeserializedAdditionalData(
            deserializeAdditionalData(rule.additionalData)
        );
    }

    /**
     * Clearing the cache makes the next `getDeserializedAdditionalData` parse the new string.
     * Without it, a stale object would be returned, and a later `serializeAdditionalData()` would
     * overwrite the new string.
     */
    public void setAdditionalData(String additionalData) {
        deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * If nothing has been parsed yet, the current string is parsed first and written back, so the
     * values survive the round trip.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class AdditionalData implements Serializable {

        /**
         * The setter makes Jackson build a `LinkedHashSet`, which keeps the JSON array order and
         * drops duplicates, e.g. ["a","b","a"] becomes [a, b].
         */
        @Setter(onMethod = @__(@JsonDeserialize(as = LinkedHashSet.class)))
        private Set<String> labels;

        @Setter(onMethod = @__(@JsonDeserialize(as = LinkedHashSet.class)))
        private Set<String> attachmentNames;

        private WebHookAttachmentType webHookAttachmentType;

        private ContentType contentType;
    }

    @RequiredArgsConstructor
    public enum ContentType {
        PLAIN_TEXT("text/plain; charset=UTF-8"),
        HTML("text/html; charset=UTF-8");

        @Getter
        private final String mimeType;

        /**
         * Null means HTML: a rule with no content type is sent as "text/html; charset=UTF-8".
         */
        public static String getMimeTypeWithDefaultIfNull(ContentType type) {
            return type == null
                ? HTML.mimeType
                : type.mimeType;
        }
    }

    public enum TestXmlType {
        CUSTOM, PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT, CPI_MESSAGE_ALERT, CPI_METRIC_ALERT, CPI_SCENARIO_ALERT, API_MGMT_ALERT;

        /**
         * CUSTOM is always first. The lists come from `asList`, so they have a fixed size and
         * adding throws.
         */
        public static List<TestXmlType> getAvailableTestXmlTypes(Platform platform) {
            switch (platform) {
                case PRO:
                    return asList(CUSTOM, PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT);
                case CPI:
                    return asList(CUSTOM, CPI_MESSAGE_ALERT, CPI_METRIC_ALERT, CPI_SCENARIO_ALERT);
                case API_MANAGEMENT:
                    return asList(CUSTOM, API_MGMT_ALERT);
                default:
                    // A null platform fails earlier, with a NullPointerException from the switch
                    // itself.
                    throw new IllegalArgumentException("Unexpected platform " + platform.name());
            }
        }
    }

    public enum WebHookAttachmentType {
        MULTIPART_FORM_DATA, BASE64_STRING
    }
}
