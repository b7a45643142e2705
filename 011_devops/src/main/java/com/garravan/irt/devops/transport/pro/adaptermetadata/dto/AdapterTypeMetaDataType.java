/*
 * JAXB binding of the root element of an adapter metadata document, read with field access so that
 * unmarshalling writes the private fields directly. The Attribute list holds the definitions. The
 * Inbound and Outbound sections, each a ChannelDirectionType, arrange them into tabs, groups and
 * protocols through the nested channel attribute types. When an element is absent, each list
 * getter creates an empty list and stores it, so callers can iterate or add without a null check.
 * The name, inbound and outbound fields stay null when missing.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Root of a PI adapter metadata file: attribute definitions, tab definitions and the inbound
 * (sender) and outbound (receiver) channel sections that reference the attributes.
 */
@Getter
@Setter
@ToString
@XmlRootElement(name = "AdapterTypeMetaData")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterTypeMetaDataType")
public class AdapterTypeMetaDataType {

    @XmlAttribute(name = "name")
    private String name;

    /**
     * One entry per Attribute child element, in document order.
     */
    @XmlElement(name = "Attribute")
    private List<AttributeType> attribute;

    @XmlElement(name = "TabDefinition")
    private List<TabDefinitionType> tabDefinition;

    /**
     * Null when the document has no Inbound element; unlike the lists, no default object is
     * created.
     */
    @XmlElement(name = "Inbound")
    private ChannelDirectionType inbound;

    @XmlElement(name = "Outbound")
    private ChannelDirectionType outbound;

    /**
     * Lombok skips its own getter because this one is declared; the new list is kept in the field,
     * so items added through the returned list stay in the object.
     */
    public List<AttributeType> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<>();
        }
        return attribute;
    }

    public List<TabDefinitionType> getTabDefinition() {
        if (tabDefinition == null) {
            tabDefinition = new ArrayList<>();
        }
        return tabDefinition;
    }

    /**
     * Channel attributes and protocols of one direction.
     */
    @Getter
    @Setter
    @ToString
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "ChannelDirectionType")
    public static class ChannelDirectionType {

        /**
         * Same type as each protocol's ChannelAttributes, so direction-wide and protocol-specific
         * settings are read the same way.
         */
        @XmlElement(name = "GlobalChannelAttributes")
        private ChannelAttributesType globalChannelAttributes;

        @XmlElement(name = "GlobalSecurityAttributes")
        private ChannelAttributesType globalSecurityAttributes;

        @XmlElement(name = "TransportProtocol")
        private List<TransportProtocolType> transportProtocol;

        @XmlElement(name = "MessageProtocol")
        private List<MessageProtocolType> messageProtocol;

        public List<TransportProtocolType> getTransportProtocol() {
            if (transportProtocol == null) {
                transportProtocol = new ArrayList<>();
            }
            return transportProtocol;
        }

        public List<MessageProtocolType> getMessageProtocol() {
            if (messageProtocol == null) {
                messageProtocol = new ArrayList<>();
            }
            return messageProtocol;
        }
    }
}
