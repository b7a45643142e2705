/*
 * Holds alert retention limits: a maximum alert count, a maximum total attachment size and a
 * lifetime period string. It converts them to and from the JSON text kept as a Property value. Its
 * mapper keeps Jackson's default settings, so unknown JSON fields make parsing fail.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.micrometer.common.util.StringUtils;

import java.util.Objects;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AlertsRetentionConfig {

    public static final String ALERTS_RETENTION_CONFIG = "alertsRetentionConfig";

    private static final ObjectMapper jsonMapper = new ObjectMapper();

    private Integer maxAlertsCount;

    private Integer maxTotalAttachmentSize;

    private String alertsLifeTimePeriod;

    /**
     * A null property throws NullPointerException. A property with a blank value goes on to the
     * String overload, which throws IllegalArgumentException.
     */
    public static AlertsRetentionConfig createAlertsRetentionConfigFromValue(Property property) {
        Objects.requireNonNull(property, "Property must not be null");
        return createAlertsRetentionConfigFromValue(property.getValue());
    }

    /**
     * Null, empty and whitespace-only values are all rejected before any parsing starts.
     */
    public static AlertsRetentionConfig createAlertsRetentionConfigFromValue(String value) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("value is blank");
        }
        try {
            return jsonMapper.readValue(value, AlertsRetentionConfig.class);
        } catch (JsonProcessingException ex) {
            // The raw value is placed in the message, which helps when tracing a bad stored
            // property.
            throw new IllegalArgumentException(
                String.format("Failed to parse AlertsRetentionConfig from value '%s'", value), ex
            );
        }
    }

    public static String toPropertyValue(AlertsRetentionConfig config) {
        if (Objects.isNull(config)) {
            throw new IllegalArgumentException("AlertsRetentionConfig must not be null");
        }

        try {
            // With default inclusion, unset fields are written as JSON null rather than left out.
            return jsonMapper.writeValueAsString(config);
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException(
                String.format("Failed to serialize AlertsRetentionConfig '%s'", config), ex
            );
        }
    }
}
