/*
 * JAXB request naming the web application, the recording request and the new integration type, all
 * three required and written in that order.
 */
package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>Java class for UpdateIntegrationTypeIn complex type: changes the integration type of one
 * recording request.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateIntegrationTypeIn", propOrder = {
    "webApplicationId",
    "recordingRequestId",
    "integrationType"
})
public class UpdateIntegrationTypeIn {

    // Both ids are collapsed like token values on reading: the ends are trimmed and inner
    // whitespace runs become single spaces.
    @XmlElement(name = "WebApplicationId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String webApplicationId;
    @XmlElement(name = "RecordingRequestId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String recordingRequestId;
    // No adapter here, so the integration type keeps its whitespace exactly as received.
    @XmlElement(name = "IntegrationType", required = true)
    private String integrationType;
}
