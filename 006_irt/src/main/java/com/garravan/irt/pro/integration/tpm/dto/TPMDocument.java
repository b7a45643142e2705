/*
 * Carries one named document with its file name and raw content bytes. By default JAXB encodes the
 * byte array as base64 text inside the Content element.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMDocument complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMDocument", propOrder = {
    "name",
    "fileName",
    "content"
})
public class TPMDocument {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "FileName")
    protected String fileName;
    // A null array leaves the Content element out, while an empty array is written as an empty
    // element.
    @XmlElement(name = "Content")
    protected byte[] content;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the fileName property.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the content property.
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     */
    public void setContent(byte[] value) {
        // Keeps the caller's array by reference, and getContent returns that same array, so a
        // change made to it through either side shows up in the other.
        this.content = value;
    }

}
