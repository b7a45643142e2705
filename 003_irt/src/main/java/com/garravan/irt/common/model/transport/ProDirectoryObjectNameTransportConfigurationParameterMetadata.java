/*
 * Describes a transport parameter that renames part of a directory object, such as the party,
 * service or channel ID, or a sender, receiver, interface or scenario name. Its key joins the
 * metadata type name and the parameter name with a bar. Because of this, a name parameter never
 * shares a key with another metadata type that uses the same name. The static getters supply the
 * fixed parameter names that other code, such as the channel ID builder, compares against.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@JsonPropertyOrder({"type", "parameterName", "parameterKey", "inheritFromSource", "calculatedFromRelatedTransportConfiguration"})
public class ProDirectoryObjectNameTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    // Extra flag kept with the metadata and included in its JSON and toString; it is false unless
    // set.
    private boolean calculatedFromRelatedTransportConfiguration = false;

    public static String getParameterNameForPartyParameter() {
        return "party";
    }

    public static String getParameterNameForComponentParameter() {
        // The component part of a channel ID is stored under the name "service".
        return "service";
    }

    public static String getParameterNameForChannelParameter() {
        return "channelID";
    }

    public static String getParameterNameForSenderPartyParameter() {
        return "Sender Party";
    }

    public static String getParameterNameForSenderComponentParameter() {
        return "Sender Service";
    }

    public static String getParameterNameForInterfaceNameParameter() {
        return "Interface Name";
    }

    public static String getParameterNameForInterfaceNamespaceParameter() {
        return "Interface Namespace";
    }

    public static String getParameterNameForReceiverPartyParameter() {
        return "Receiver Party";
    }

    public static String getParameterNameForReceiverComponentParameter() {
        return "Receiver Service";
    }

    public static String getParameterNameForScenarioIdParameter() {
        return "Configuration Scenario ID";
    }

    // Passes true as the second base-constructor argument for every name parameter built this way.
    public ProDirectoryObjectNameTransportConfigurationParameterMetadata(String parameterName) {
        super(parameterName, true);
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        // For parameterName "party" this yields the type name, a bar, then "party".
        return String.format("%s|%s", getType().name(), parameterName);
    }

    @Override
    public String toString() {
        // Replaces the Lombok toString; the name appears inside the key rather than on its own.
        return String.format(
           "{parameterKey=%s, inheritFromSource=%s, calculatedFromRelatedTransportConfiguration=%s}",
            getParameterKey(),
            isInheritFromSource(),
            isCalculatedFromRelatedTransportConfiguration()
        );
    }
}
