/*
 * JAXB item of a recording list describing one recorded scenario, with its sender, interface and
 * integration type. Only RecordingRequestId is required; every other element reads as null when
 * absent.
 */
package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>Java class for RecordingRequest complex type: one integration scenario whose messages the
 * agent component records, item of RecordingIcoList.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecordingRequest", propOrder = {
    "recordingRequestId",
    "scenarioId",
    "senderParty",
    "senderComponent",
    "interfaceName",
    "interfaceNamespace",
    "integrationType",
    "validUntil"
})
public class RecordingRequest {

    // The key of the recording. UpdateIntegrationTypeIn sends it back to change this entry's
    // integration type.
    @XmlElement(name = "RecordingRequestId", required = true)
    private String recordingRequestId;
    @XmlElement(name = "ScenarioId")
    private String scenarioId;
    @XmlElement(name = "SenderParty")
    private String senderParty;
    @XmlElement(name = "SenderComponent")
    private String senderComponent;
    // Name and namespace stay separate here, unlike the joined "{namespace}name" form of
    // AdapterFrameworkIrtData.
    @XmlElement(name = "InterfaceName")
    private String interfaceName;
    @XmlElement(name = "InterfaceNamespace")
    private String interfaceNamespace;
    @XmlElement(name = "IntegrationType")
    private String integrationType;
    // Kept as a dateTime with whatever time zone the response gives, and null when the element is
    // absent.
    @XmlElement(name = "ValidUntil")
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar validUntil;
}
