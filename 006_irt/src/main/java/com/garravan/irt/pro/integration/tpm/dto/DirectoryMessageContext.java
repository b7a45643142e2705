package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DirectoryMessageContext complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectoryMessageContext", propOrder = {
    "_interface",
    "namespace",
    "senderComponent",
    "receiverComponent"
})
public class DirectoryMessageContext {

    // Named _interface because interface is a Java keyword. The propOrder refers to it as
    // _interface, the XML element is Interface, and the accessors are getInterface and
    // setInterface.
    @XmlElement(name = "Interface")
    protected String _interface;
    // The four elements are written in propOrder sequence: Interface, Namespace, SenderComponent,
    // ReceiverComponent. Reordering the fields does not change that.
    @XmlElement(name = "Namespace")
    protected String namespace;
    // A null value omits the element, since the mapping is not nillable.
    @XmlElement(name = "SenderComponent")
    protected String senderComponent;
    @XmlElement(name = "ReceiverComponent")
    protected String receiverComponent;

    /**
     * Gets the value of the interface property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInterface(String value) {
        this._interface = value;
    }

    /**
     * Gets the value of the namespace property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNamespace(String value) {
        this.namespace = value;
    }

    /**
     * Gets the value of the senderComponent property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSenderComponent() {
        return senderComponent;
    }

    /**
     * Sets the value of the senderComponent property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSenderComponent(String value) {
        this.senderComponent = value;
    }

    /**
     * Gets the value of the receiverComponent property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReceiverComponent() {
        return receiverComponent;
    }

    /**
     * Sets the value of the receiverComponent property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReceiverComponent(String value) {
        this.receiverComponent = value;
    }

}
