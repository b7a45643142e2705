/*
 * Parses an operation mapping XML payload into an entity that records whether the mapping is
 * synchronous and how message mapping parameters are bound, keyed by property id. The constructor
 * parses the bytes, looks for a response transformation link to choose SYNC or ASYNC, then walks
 * every properties/property element to fill the binding map. Mapping programs and additional
 * components are not read from the XML; they come from the deprecated factory or the setter, and
 * their getters fall back to empty values.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;

import static java.lang.String.format;

@Getter
@ToString
@NoArgsConstructor
public class OperationMappingEntity {
    /**
     * A value like CE:rate{...} captures rate; the greedy group stops at the last brace, so
     * CE:a{b{c gives a{b.
     */
    private static final String OM_PARAM_NAME_REGEX = "^CE:(.*)\\{[\\S\\s]*$";
    private static final String OM_STATIC_VALUE_REGEX = "^KO:(.*)\\{[\\S\\s]*$";
    private static final String K_POS_VALUE_REGEX = ".*#(\\d+)";

    @JsonIgnore
    private Document operationMappingDocument;
    private List<MappingProgram> mappingPrograms;
    private OperationMappingType operationMappingType;
    @Setter
    private OperationMappingAdditionalComponents additionalComponents;
    private Map<String, MessageMappingParametersBinding> messageMappingParametersBindingMap;

    /**
     * The document must be assigned first because both following steps query it; a malformed
     * payload surfaces as an unchecked exception.
     */
    public OperationMappingEntity(byte[] payload) {
        try {
            this.operationMappingDocument = XmlJdom2Utils.getDocument(payload);
            this.operationMappingType = hasResponseTrafoElements() ? OperationMappingType.SYNC : OperationMappingType.ASYNC;
            defineOmAndMmParameterValues();
        } catch (IOException | JDOMException ex) {
            throw new RuntimeException("Can't parse operation mapping payload: ", ex);
        }
    }

    /**
     * Builds an entity without any document, so the XML-derived steps never run and the binding
     * map stays empty until it is first requested.
     */
    @Deprecated
    public static OperationMappingEntity of(List<MappingProgram> mappingPrograms, OperationMappingType operationMappingType, OperationMappingAdditionalComponents additionalComponents) {
        OperationMappingEntity operationMappingEntity = new OperationMappingEntity();
        operationMappingEntity.mappingPrograms = mappingPrograms;
        operationMappingEntity.operationMappingType = operationMappingType;
        operationMappingEntity.additionalComponents = additionalComponents;
        return operationMappingEntity;
    }

    public enum OperationMappingType {
        SYNC, ASYNC
    }

    /**
     * Creates and keeps an empty list on the first call, so callers can add to the returned list
     * and have the additions stored.
     */
    public List<MappingProgram> getMappingPrograms() {
        if (this.mappingPrograms == null) {
            this.mappingPrograms = new ArrayList<>();
        }
        return this.mappingPrograms;
    }

    public OperationMappingAdditionalComponents getAdditionalComponents() {
        if (this.additionalComponents == null) {
            this.additionalComponents = OperationMappingAdditionalComponents.builder().build();
        }
        return this.additionalComponents;
    }

    private boolean hasResponseTrafoElements() {
        // The root's own prefix is reused for every step; for example, prefix p yields
        // p:xiObj/p:generic/p:lnks/p:lnkRole[@role='RESPONSE_TRAFO'].
        Namespace ns = operationMappingDocument.getRootElement().getNamespace();
        return XmlJdom2Utils.getSingleElementByXPath(
            operationMappingDocument, format("%1$s:xiObj/%1$s:generic/%1$s:lnks/%1$s:lnkRole[@role='RESPONSE_TRAFO']", ns.getPrefix()), ns
        ).isPresent();
    }

    public Map<String, MessageMappingParametersBinding> getMessageMappingParametersBindingMap() {
        if (this.messageMappingParametersBindingMap == null) {
            this.messageMappingParametersBindingMap = new HashMap<>();
        }
        return this.messageMappingParametersBindingMap;
    }

    private void defineOmAndMmParameterValues() {
        List<Element> properties = XmlJdom2Utils.getElementsByXPath(operationMappingDocument, "//properties/property");
        this.messageMappingParametersBindingMap = new HashMap<>();
        for (Element property : properties) {
            String mmParamName = property.getAttributeValue("name");
            String omParamName = property.getValue();
            String propertyId = property.getAttributeValue("id");

            // Properties that share an id accumulate into one binding. A binding is created even
            // when the value matches neither pattern, so such ids appear with empty maps.
            MessageMappingParametersBinding messageMappingParametersBinding = this.messageMappingParametersBindingMap.computeIfAbsent(propertyId, k -> new MessageMappingParametersBinding(propertyId));
            if (omParamName.matches(OM_PARAM_NAME_REGEX)) {
                omParamName = omParamName.replaceAll(OM_PARAM_NAME_REGEX, "$1");
                // A repeated name under the same id overwrites the earlier entry.
                messageMappingParametersBinding.getMmParamNameToOmParamName().put(mmParamName, omParamName);
            } else if (omParamName.matches(OM_STATIC_VALUE_REGEX)) {
                // For KO:fixed{...}, the stored static value is fixed.
                String staticValue = omParamName.replaceAll(OM_STATIC_VALUE_REGEX, "$1");
                messageMappingParametersBinding.getMmParamNameToOmStaticValue().put(mmParamName, staticValue);
            }
        }
    }

    @Getter
    @Setter
    @NoArgsConstructor
    public static class MessageMappingParametersBinding {
        private String propertyId;
        private Map<String, String> mmParamNameToOmParamName;
        private Map<String, String> mmParamNameToOmStaticValue;

        /**
         * Starts both maps empty so the parser can put entries into them straight away.
         */
        public MessageMappingParametersBinding(String propertyId) {
            this.propertyId = propertyId;
            this.mmParamNameToOmParamName = new HashMap<>();
            this.mmParamNameToOmStaticValue = new HashMap<>();
        }
    }
}
