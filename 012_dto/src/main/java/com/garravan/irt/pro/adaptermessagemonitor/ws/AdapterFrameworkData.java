/*
 * JAXB binding of one message entry as the adapter message monitor service returns it, with no
 * logic of its own.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One entry of the PI/PO adapter message monitor web service (AdapterFrameworkData). Nillable
 * elements come as JAXBElement, as in the service's schema.
 */
@Getter
@Setter
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterFrameworkData")
public class AdapterFrameworkData {

    /**
     * With FIELD access JAXB binds these fields directly, not the Lombok accessors. A null field
     * means the element was absent, while a JAXBElement whose isNil() is true means it was sent as
     * nil, so readers check both before calling getValue().
     */
    private JAXBElement<String> messageID;
    private JAXBElement<String> messageKey;
    private JAXBElement<String> referenceID;
    private JAXBElement<String> parentID;
    private JAXBElement<String> direction;
    private JAXBElement<String> status;
    private JAXBElement<String> qualityOfService;
    private JAXBElement<String> senderParty;
    private JAXBElement<String> senderName;
    private JAXBElement<String> receiverParty;
    private JAXBElement<String> receiverName;
    private JAXBElement<String> scenarioIdentifier;
    /**
     * Times keep the time zone as sent; converting one to a Date needs toGregorianCalendar()
     * first.
     */
    private JAXBElement<XMLGregorianCalendar> startTime;
    private JAXBElement<XMLGregorianCalendar> endTime;
}
