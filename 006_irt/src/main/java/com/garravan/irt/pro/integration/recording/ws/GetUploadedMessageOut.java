package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetUploadedMessageOut complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetUploadedMessageOut">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Message" type="StoredMessage" minOccurs="0"/>
 *         &lt;element name="ErrorMessage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUploadedMessageOut", propOrder = {
    "storedMessage",
    "errorMessage"
})
public class GetUploadedMessageOut {

    // Field storedMessage maps to element Message; propOrder names the field, so a rename must
    // update propOrder.
    @XmlElement(name = "Message")
    private StoredMessage storedMessage;
    // Both elements are optional, and a null field is left out on marshal, so a response may carry
    // neither.
    @XmlElement(name = "ErrorMessage")
    private String errorMessage;

    /**
     * Gets the value of the storedMessage property.
     *
     * @return possible object is
     * {@link StoredMessage }
     */
    public StoredMessage getStoredMessage() {
        return storedMessage;
    }

    public void setStoredMessage(StoredMessage storedMessage) {
        this.storedMessage = storedMessage;
    }

    /**
     * Gets the value of the errorMessage property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the value of the errorMessage property.
     *
     * @param errorMessage allowed object is
     *                     {@link String }
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
