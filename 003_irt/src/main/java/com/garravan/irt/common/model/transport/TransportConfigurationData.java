/*
 * Common contract of the per-object-type transport configurations, which are read and written as
 * JSON polymorphically. Copying between landscape items is opt-in. A type that reports support by
 * overriding supportsCopyingOfLandscapeItemsConfiguration must also override
 * copyLandscapeItemsConfiguration, because the default copy method throws.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.util.List;
import java.util.Set;

/**
 * Transport configuration of one tracked object group. The JSON form carries the type name in
 * "type", which picks the implementation when reading.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({
    // Each new implementation needs an entry here. The name is the string Jackson matches against
    // the type property when reading.
    @JsonSubTypes.Type(value = CpiIflowTransportConfigurationData.class, name = "CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ProChannelTransportConfigurationData.class, name = "PRO_CHANNEL_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ProIcoTransportConfigurationData.class, name = "PRO_ICO_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ProReceiverAgreementTransportConfigurationData.class, name = "PRO_RECEIVER_AGREEMENT_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ProSenderAgreementTransportConfigurationData.class, name = "PRO_SENDER_AGREEMENT_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ProScenarioTransportConfigurationData.class, name = "PRO_SCENARIO_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = ApiProxyTransportConfigurationData.class, name = "API_PROXY_TRANSPORT_CONFIGURATION_DATA"),
    @JsonSubTypes.Type(value = KeyValueMapTransportConfigurationData.class, name = "KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_DATA")
})
public interface TransportConfigurationData {

    // With EXISTING_PROPERTY, this value is itself written as the type property. It must equal the
    // implementation's registered name, or the JSON cannot be read back into the same class.
    TransportConfigurationDataType getType();

    /**
     * All parameters of the configuration in one list; derived from the fields, so kept out of
     * JSON.
     */
    @JsonIgnore
    List<TransportConfigurationParameterData> getAllParameters();

    // Kept out of JSON. Returns false unless an implementation overrides it.
    @JsonIgnore
    default boolean supportsCopyingOfLandscapeItemsConfiguration() {
        return false;
    }

    /**
     * Copies the values of the given landscape items from the source configuration and returns the
     * names of skipped parameters. Only types that support copying override this.
     */
    default Set<String> copyLandscapeItemsConfiguration(
        TransportConfigurationData sourceTransportConfigurationData,
        Set<String> landscapeItemIds,
        String sourceLandscapeItemId
    ) {
        // Reached for any type without an override. The message names the type returned by
        // getType.
        throw new ApplicationModelException(
            String.format("Copying of landscape items configuration is not supported for transport configuration data of type %s", getType())
        );
    }

    /**
     * Casts to the expected implementation, failing with a readable message on a type mismatch.
     */
    default <T extends TransportConfigurationData> T as(Class<T> expectedClass) {
        // Example: as(ProIcoTransportConfigurationData.class) called on a CPI iflow configuration
        // throws ApplicationModelException, rather than the ClassCastException a plain cast would
        // give.
        if (!expectedClass.isInstance(this)) {
            throw new ApplicationModelException(
                String.format("Transport configuration data of type %s is not an instance of %s", getType(), expectedClass.getSimpleName())
            );
        }
        return expectedClass.cast(this);
    }
}
