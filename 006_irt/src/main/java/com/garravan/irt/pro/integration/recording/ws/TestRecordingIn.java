/*
 * JAXB request with one required WebApplicationId element, typed as an XML token.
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
 * <p>Java class for TestRecordingIn complex type: checks that the agent component answers for the
 * given web application.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRecordingIn", propOrder = {
    "webApplicationId"
})
public class TestRecordingIn {

    // On reading, CollapsedStringAdapter trims the ends and turns inner whitespace runs into
    // single spaces, so "  w  1 " becomes "w 1". On writing, the value goes out unchanged.
    @XmlElement(name = "WebApplicationId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String webApplicationId;
}
