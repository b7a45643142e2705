/*
 * JAXB response listing the recordings of the agent component, followed by a response message and
 * code, written in that element order.
 */
package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>Java class for QueryRecordingOut complex type: the recordings active on the agent component.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRecordingOut", propOrder = {
    "recordingRequests",
    "responseMessage",
    "responseCode"
})
public class QueryRecordingOut {

    // Starts empty, so a response without RecordingIcoList elements reads as an empty list.
    @XmlElement(name = "RecordingIcoList")
    private List<RecordingRequest> recordingRequests = new ArrayList<>();
    // Both are optional text elements, so each is null when the response lacks it. The setter also
    // allows the list itself to be replaced, including with null.
    @XmlElement(name = "ResponseMessage")
    private String responseMessage;
    @XmlElement(name = "ResponseCode")
    private String responseCode;
}
