/*
 * JAXB binding of one TransportProtocol entry, with the same shape as MessageProtocolType: a
 * required Name, an optional Version and a ChannelAttributes block.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportProtocolType")
public class TransportProtocolType {

    @XmlElement(name = "Name", required = true)
    private String name;

    @XmlElement(name = "Version")
    private String version;

    /**
     * No lazy default, so this is null when the element is absent.
     */
    @XmlElement(name = "ChannelAttributes")
    private ChannelAttributesType channelAttributes;
}
