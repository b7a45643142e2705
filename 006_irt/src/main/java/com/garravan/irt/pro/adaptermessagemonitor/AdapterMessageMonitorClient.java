/*
 * Talks to a PI/PO adapter engine's message monitoring web service. It writes each request body as
 * XML text, sends it through a basic-auth web service template and reads the reply as a DOM tree.
 * getMessageList and getMessagesByIDs turn every AdapterFrameworkData element in the reply into a
 * DetailedAdapterFrameworkData whose fields are JAXBElements in the filter namespace;
 * getDateUsingEmptyFilter reads only the engine's date. getMessageList pages by time: the caller
 * repeats it with the returned date as dateTo until it returns null. Nothing is kept between
 * calls, and each call builds a new template from the given connection properties.
 */
package com.garravan.irt.pro.adaptermessagemonitor;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;

import jakarta.xml.bind.JAXBElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;
import org.springframework.ws.WebServiceException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client of the adapter message monitoring web service of a PI/PO adapter engine
 * (AdapterMessageMonitoringVi, document style): message entries (AFDs) by filter or by ids.
 */
@Component
@RequiredArgsConstructor
public class AdapterMessageMonitorClient {

    /**
     * The path that buildUri appends after protocol, host and port.
     */
    static final String SERVICE = "/AdapterMessageMonitoring/basic?style=document";
    /**
     * These namespaces are bound to the m, f and d prefixes of the request bodies;
     * FILTER_NAMESPACE also names the JAXBElements built by readAfd.
     */
    static final String SERVICE_NAMESPACE = "urn:AdapterMessageMonitoringVi";
    static final String FILTER_NAMESPACE = "urn:com.sap.aii.mdt.server.adapterframework.ws";
    static final String DATA_NAMESPACE = "urn:com.sap.aii.mdt.api.data";
    // Entries per getMessageList call; a full page means older entries may exist.
    static final int MAX_MESSAGES = 1000;

    private final BasicAuthWebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Searches entries whose start time lies in [dateFrom, dateTo] with the given filter values (null
     * ones are left out) and adds them to result. Returns the start time of the oldest entry found
     * when the page was full, so the caller can ask again with it as dateTo; null when there is
     * nothing more to read.
     */
    public Date getMessageList(
        ConnectionProperties connectionProperties,
        Date dateFrom,
        Date dateTo,
        String interfaceName,
        String interfaceNamespace,
        String senderParty,
        String senderName,
        String senderInterfaceName,
        String senderInterfaceNamespace,
        String receiverParty,
        String receiverName,
        String receiverInterfaceName,
        String receiverInterfaceNamespace,
        String scenarioIdentifier,
        boolean archive,
        boolean includeSenderSideEntries,
        boolean includeReceiverSideEntries,
        List<AdapterFrameworkData> result
    ) {
        // Filter children are appended in alphabetical order of name. element and interfaceElement
        // return empty text for null values, so a left-out filter leaves no tag.
        StringBuilder filter = new StringBuilder();
        filter.append(element("archive", Boolean.toString(archive)));
        filter.append(element("dateType", "0"));
        // A direction is sent only when one side is wanted: sender side only gives OUTBOUND,
        // receiver side only gives INBOUND. When both flags are equal, no direction is sent.
        if (includeSenderSideEntries != includeReceiverSideEntries) {
            filter.append(element("direction", includeSenderSideEntries ? "OUTBOUND" : "INBOUND"));
        }
        // A null dateFrom or dateTo gives no fromTime or toTime element, because formatDate
        // returns null.
        filter.append(element("fromTime", formatDate(dateFrom)));
        filter.append(interfaceElement("interface", interfaceName, interfaceNamespace));
        filter.append(element("nodeId", "0"));
        filter.append(element("onlyFaultyMessages", "false"));
        filter.append(interfaceElement("receiverInterface", receiverInterfaceName, receiverInterfaceNamespace));
        filter.append(element("receiverName", receiverName));
        filter.append(element("receiverParty", receiverParty));
        filter.append(element("scenarioIdentifier", scenarioIdentifier));
        filter.append(interfaceElement("senderInterface", senderInterfaceName, senderInterfaceNamespace));
        filter.append(element("senderName", senderName));
        filter.append(element("senderParty", senderParty));
        filter.append(element("toTime", formatDate(dateTo)));
        filter.append(element("wasEdited", "false"));

        String request = String.format(
            "<m:getMessageList xmlns:m=\"%s\" xmlns:f=\"%s\" xmlns:d=\"%s\"><m:filter>%s</m:filter><m:maxMessages>%d</m:maxMessages></m:getMessageList>",
            SERVICE_NAMESPACE, FILTER_NAMESPACE, DATA_NAMESPACE, filter, MAX_MESSAGES
        );
        // The whole page is added to result before the return value is worked out, so result grows
        // on every call in a paging loop.
        Element response = call(connectionProperties, request);
        List<AdapterFrameworkData> found = readAfds(response);
        result.addAll(found);
        // Example: 999 entries means this was the last page and null is returned; exactly 1000
        // means older entries may remain.
        if (found.size() < MAX_MESSAGES) {
            return null;
        }
        // Start times come through AdapterFrameworkIrtData, and entries without one are skipped.
        // If no entry has one, the result is null even for a full page, which ends the paging.
        return found.stream()
            .map(AdapterFrameworkIrtData::buildFromAdapterFrameworkData)
            .map(AdapterFrameworkIrtData::getStartTime)
            .filter(date -> date != null)
            .min(Date::compareTo)
            .orElse(null);
    }

    /**
     * Entries with the given message ids; ids the engine doesn't know are missing from the result.
     */
    public List<AdapterFrameworkData> getMessagesByIDs(ConnectionProperties connectionProperties, List<String> messageIds) {
        // Each id is XML-escaped; an empty list sends an empty messageIds element.
        StringBuilder ids = new StringBuilder();
        for (String messageId : messageIds) {
            ids.append("<m:String>").append(StringEscapeUtils.escapeXml10(messageId)).append("</m:String>");
        }
        // Reference and correlation id lists are sent empty, and only non-archived messages are
        // searched.
        String request = String.format(
            "<m:getMessagesByIDs xmlns:m=\"%s\"><m:messageIds>%s</m:messageIds><m:referenceIds/><m:correlationIds/><m:archive>false</m:archive></m:getMessagesByIDs>",
            SERVICE_NAMESPACE, ids
        );
        return readAfds(call(connectionProperties, request));
    }

    /**
     * Current date of the adapter engine with its time zone, from a search that matches nothing.
     */
    public XMLGregorianCalendar getDateUsingEmptyFilter(Agent agent) {
        ConnectionProperties connectionProperties = IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent);
        // maxMessages 0, with only archive and nodeId in the filter, asks for no entries, so only
        // the reply's date is used.
        String request = String.format(
            "<m:getMessageList xmlns:m=\"%s\" xmlns:f=\"%s\"><m:filter>%s%s</m:filter><m:maxMessages>0</m:maxMessages></m:getMessageList>",
            SERVICE_NAMESPACE, FILTER_NAMESPACE, element("archive", "false"), element("nodeId", "0")
        );
        Element response = call(connectionProperties, request);
        // The first date element at any depth and in any namespace is taken.
        Element date = firstDescendant(response, "date");
        if (date == null || StringUtils.isBlank(date.getTextContent())) {
            throw new ApplicationException("Adapter message monitor of agent " + agent.getSystemId() + " returned no date");
        }
        // Parsed with its time zone as sent; text that is not a valid lexical date makes
        // DatatypeFactory throw IllegalArgumentException.
        return datatypeFactory().newXMLGregorianCalendar(date.getTextContent().trim());
    }

    private Element call(ConnectionProperties connectionProperties, String request) {
        // The same connection properties give both this URI and, below, the template that sends
        // the request.
        String uri = buildUri(connectionProperties);
        DOMResult result = new DOMResult();
        try {
            webServiceTemplateFactory.createWebServiceTemplate(connectionProperties)
                .sendSourceAndReceiveToResult(uri, new StreamSource(new StringReader(request)), result);
        } catch (WebServiceException ex) {
            // Failures raised as WebServiceException surface as ApplicationException naming the
            // URI, with the original kept as the cause.
            throw new ApplicationException(String.format("Call of adapter message monitor %s failed: %s", uri, ex.getMessage()), ex);
        }
        Node node = result.getNode();
        // The result node can be a Document, whose root element is returned, or already an
        // element, which is cast.
        if (node instanceof org.w3c.dom.Document document) {
            return document.getDocumentElement();
        }
        return (Element) node;
    }

    static String buildUri(ConnectionProperties connectionProperties) {
        // The colon and port are left out when the port is blank, so the protocol's default port
        // applies.
        String port = StringUtils.isNotBlank(connectionProperties.getPort()) ? ":" + connectionProperties.getPort() : "";
        return String.format("%s://%s%s%s", connectionProperties.getProtocol(), connectionProperties.getHost(), port, SERVICE);
    }

    /**
     * A null response gives an empty list rather than an exception.
     */
    static List<AdapterFrameworkData> readAfds(Element response) {
        List<AdapterFrameworkData> afds = new ArrayList<>();
        if (response == null) {
            return afds;
        }
        // Matches AdapterFrameworkData elements in any namespace and at any depth below the
        // response element.
        NodeList nodes = response.getElementsByTagNameNS("*", "AdapterFrameworkData");
        for (int i = 0; i < nodes.getLength(); i++) {
            afds.add(readAfd((Element) nodes.item(i)));
        }
        return afds;
    }

    private static AdapterFrameworkData readAfd(Element element) {
        // Plain children are read by local name; a missing, nil or empty child leaves its field
        // null.
        AdapterFrameworkIrtData.DetailedAdapterFrameworkData afd = new AdapterFrameworkIrtData.DetailedAdapterFrameworkData();
        afd.setMessageID(text(element, "messageID"));
        afd.setMessageKey(text(element, "messageKey"));
        afd.setReferenceID(text(element, "referenceID"));
        afd.setParentID(text(element, "parentID"));
        afd.setDirection(text(element, "direction"));
        afd.setStatus(text(element, "status"));
        afd.setQualityOfService(text(element, "qualityOfService"));
        afd.setSenderParty(text(element, "senderParty"));
        afd.setSenderName(text(element, "senderName"));
        afd.setReceiverParty(text(element, "receiverParty"));
        afd.setReceiverName(text(element, "receiverName"));
        afd.setScenarioIdentifier(text(element, "scenarioIdentifier"));
        afd.setStartTime(date(element, "startTime"));
        afd.setEndTime(date(element, "endTime"));
        afd.setProtocol(childText(element, "protocol"));
        afd.setConnectionName(childText(element, "connectionName"));
        // The interface element holds the name and namespace as its own children.
        Element messageInterface = firstChild(element, "interface");
        if (messageInterface != null) {
            afd.setInterfaceName(childText(messageInterface, "name"));
            afd.setInterfaceNamespace(childText(messageInterface, "namespace"));
        }
        return afd;
    }

    private static JAXBElement<String> text(Element parent, String name) {
        String value = childText(parent, name);
        // Wrapped under FILTER_NAMESPACE with the child's name, so messageID becomes a JAXBElement
        // named messageID in that namespace; no text gives a null element.
        return value != null ? new JAXBElement<>(new QName(FILTER_NAMESPACE, name), String.class, value) : null;
    }

    private static JAXBElement<XMLGregorianCalendar> date(Element parent, String name) {
        String value = childText(parent, name);
        // Blank text gives null; other text is trimmed and parsed, and invalid date text throws
        // IllegalArgumentException.
        return StringUtils.isNotBlank(value)
            ? new JAXBElement<>(new QName(FILTER_NAMESPACE, name), XMLGregorianCalendar.class, datatypeFactory().newXMLGregorianCalendar(value.trim()))
            : null;
    }

    // A nil or empty element reads as null.
    private static String childText(Element parent, String name) {
        Element child = firstChild(parent, name);
        // xsi:nil="true" marks an explicitly empty value, which is read as null just like a
        // missing child.
        if (child == null || "true".equals(child.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            return null;
        }
        return StringUtils.defaultIfEmpty(child.getTextContent(), null);
    }

    private static Element firstChild(Element parent, String name) {
        // Only direct children are searched, matched by local name with the namespace ignored.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element element && name.equals(element.getLocalName())) {
                return element;
            }
        }
        return null;
    }

    private static Element firstDescendant(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static String element(String name, String value) {
        // The value is escaped, so a & becomes &amp; and filter values can't break the request
        // XML.
        return value == null ? "" : String.format("<f:%s>%s</f:%s>", name, StringEscapeUtils.escapeXml10(value), name);
    }

    private static String interfaceElement(String name, String interfaceName, String interfaceNamespace) {
        // Both parts null means no element; otherwise only the non-null parts are written inside
        // it.
        if (interfaceName == null && interfaceNamespace == null) {
            return "";
        }
        return String.format("<f:%s>%s%s</f:%s>", name,
            interfaceName != null ? "<d:name>" + StringEscapeUtils.escapeXml10(interfaceName) + "</d:name>" : "",
            interfaceNamespace != null ? "<d:namespace>" + StringEscapeUtils.escapeXml10(interfaceNamespace) + "</d:namespace>" : "",
            name);
    }

    private static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // The calendar takes the JVM's default time zone, and toXMLFormat writes its offset with
        // the time.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return datatypeFactory().newXMLGregorianCalendar(calendar).toXMLFormat();
    }

    private static DatatypeFactory datatypeFactory() {
        try {
            // A new factory is created on every call; a configuration failure becomes an
            // IllegalStateException.
            return DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
