package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for GetUploadedMessageIn complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetUploadedMessageIn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="WebApplicationId" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="InboundMessageId" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="InitMetadata" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="InitPayload" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUploadedMessageIn", propOrder = {
    "webApplicationId",
    "inboundMessageId",
    "initMetadata",
    "initPayload"
})
public class GetUploadedMessageIn {

    // Both ids are xs:token. On unmarshal the adapter trims them and collapses inner whitespace
    // runs to one space, so " id\t1 " arrives as "id 1". Both are required, which nothing here
    // checks.
    @XmlElement(name = "WebApplicationId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String webApplicationId;
    @XmlElement(name = "InboundMessageId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String inboundMessageId;
    // The schema makes InitMetadata and InitPayload optional, but the fields are primitive. An
    // absent element reads as false, and marshalling always writes both, even when they are false.
    @XmlElement(name = "InitMetadata")
    private boolean initMetadata;
    @XmlElement(name = "InitPayload")
    private boolean initPayload;

    /**
     * Gets the value of the webApplicationId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWebApplicationId() {
        return webApplicationId;
    }

    /**
     * Sets the value of the webApplicationId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWebApplicationId(String value) {
        this.webApplicationId = value;
    }

    /**
     * Gets the value of the inboundMessageId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInboundMessageId() {
        return inboundMessageId;
    }

    /**
     * Sets the value of the inboundMessageId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInboundMessageId(String value) {
        this.inboundMessageId = value;
    }

    /**
     * Gets the value of the initMetadata property.
     */
    public boolean isInitMetadata() {
        return initMetadata;
    }

    /**
     * Sets the value of the initMetadata property.
     */
    public void setInitMetadata(boolean value) {
        this.initMetadata = value;
    }

    /**
     * Gets the value of the initPayload property.
     */
    public boolean isInitPayload() {
        return initPayload;
    }

    /**
     * Sets the value of the initPayload property.
     */
    public void setInitPayload(boolean value) {
        this.initPayload = value;
    }
}
