/*
 * Describes a transport parameter that sets a property of a directory object, such as its
 * description or adapter engine name. Besides the inherited source flag, it carries
 * inheritFromTarget, which starts false. One static method builds every key and is shared with the
 * Parameter enum. A key computed from an enum constant therefore equals the key of metadata
 * created with the same name.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@JsonPropertyOrder({"type", "parameterName", "parameterKey", "inheritFromSource", "inheritFromTarget"})
public class ProDirectoryObjectPropertyTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    protected boolean inheritFromTarget;

    // Static so keys can be computed without an instance; for "description" it returns the
    // property metadata type name, a bar and "description".
    public static String buildParameterKey(String name) {
        return String.format("%s|%s", TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA.name(), name);
    }

    public ProDirectoryObjectPropertyTransportConfigurationParameterMetadata(String parameterName) {
        super(parameterName, true);
        this.inheritFromTarget = false;
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        return buildParameterKey(this.parameterName);
    }

    // @JsonIgnore(false) keeps this property in JSON even if an inherited declaration of the
    // accessor is marked as ignored.
    @Override
    @JsonIgnore(false)
    public boolean isInheritFromTarget() {
        return inheritFromTarget;
    }

    @Override
    @JsonIgnore(false)
    public void setInheritFromTarget(boolean inheritFromTarget) {
        this.inheritFromTarget = inheritFromTarget;
    }

    @Override
    public String toString() {
        return String.format(
            "{parameterKey=%s, inheritFromSource=%s, inheritFromTarget=%s}",
            getParameterKey(),
            isInheritFromSource(),
            isInheritFromTarget()
        );
    }

    // Known property names; DESCRIPTION.getKey() gives the same key as new metadata built with
    // "description".
    @Getter
    @AllArgsConstructor
    public enum Parameter {
        DESCRIPTION("description"),
        ADAPTER_ENGINE_NAME("adapterEngineName");

        private final String parameterName;

        public String getKey() {
            return ProDirectoryObjectPropertyTransportConfigurationParameterMetadata.buildParameterKey(this.parameterName);
        }
    }
}
