/*
 * Turns one entry of the adapter message monitor web service into a flat bean of strings and
 * Dates; the entry's fields arrive wrapped in JAXBElement and its times as XMLGregorianCalendar.
 * buildFromAdapterFrameworkData unwraps every field through value and converts both times through
 * toDate. It copies interface name, namespace, protocol and connection name only when the entry is
 * the nested DetailedAdapterFrameworkData subtype. getCompressedMessageInterface then joins the
 * two interface fields into one string. The factory never sets groupId, so it stays null until a
 * caller assigns it.
 */
package com.garravan.irt.pro.adaptermessagemonitor.dto;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import jakarta.xml.bind.JAXBElement;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * An adapter engine message entry (AFD) in plain values. Entries are equal when their message ids
 * are, so one message found by several lookups counts once.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@EqualsAndHashCode(of = "messageId")
public class AdapterFrameworkIrtData {

    /**
     * The only field used by equals and hashCode. Changing it while the entry sits in a hash set
     * or serves as a map key makes the entry unreachable there. All entries with a null id are
     * equal to each other.
     */
    private String messageId;
    private String messageKey;
    private String referenceId;
    private String parentId;
    private String direction;
    private String status;
    private String qualityOfService;
    private String senderParty;
    private String senderName;
    private String receiverParty;
    private String receiverName;
    private String scenarioIdentifier;
    private String interfaceName;
    private String interfaceNamespace;
    private String protocol;
    private String connectionName;
    private Date startTime;
    private Date endTime;
    // Message group the entry was assigned to while polling.
    private String groupId;

    /**
     * afd must not be null. Any element missing from it leaves the matching field null rather than
     * failing.
     */
    public static AdapterFrameworkIrtData buildFromAdapterFrameworkData(AdapterFrameworkData afd) {
        AdapterFrameworkIrtData result = new AdapterFrameworkIrtData();
        result.setMessageId(value(afd.getMessageID()));
        result.setMessageKey(value(afd.getMessageKey()));
        result.setReferenceId(value(afd.getReferenceID()));
        result.setParentId(value(afd.getParentID()));
        result.setDirection(value(afd.getDirection()));
        result.setStatus(value(afd.getStatus()));
        result.setQualityOfService(value(afd.getQualityOfService()));
        result.setSenderParty(value(afd.getSenderParty()));
        result.setSenderName(value(afd.getSenderName()));
        result.setReceiverParty(value(afd.getReceiverParty()));
        result.setReceiverName(value(afd.getReceiverName()));
        result.setScenarioIdentifier(value(afd.getScenarioIdentifier()));
        result.setStartTime(toDate(value(afd.getStartTime())));
        result.setEndTime(toDate(value(afd.getEndTime())));
        // For a plain AdapterFrameworkData these four fields stay null, so
        // getCompressedMessageInterface returns null for it.
        if (afd instanceof DetailedAdapterFrameworkData detailed) {
            result.setInterfaceName(detailed.getInterfaceName());
            result.setInterfaceNamespace(detailed.getInterfaceNamespace());
            result.setProtocol(detailed.getProtocol());
            result.setConnectionName(detailed.getConnectionName());
        }
        return result;
    }

    /**
     * Interface in one string: "{namespace}name", or the name alone without a namespace; null
     * when the entry has no interface.
     */
    public String getCompressedMessageInterface() {
        if (StringUtils.isBlank(interfaceName)) {
            return null;
        }
        // Example: namespace "urn:a" and name "Order" give "{urn:a}Order", while a blank namespace
        // gives just "Order".
        return StringUtils.isBlank(interfaceNamespace) ? interfaceName : String.format("{%s}%s", interfaceNamespace, interfaceName);
    }

    private static <T> T value(JAXBElement<T> element) {
        return element != null ? element.getValue() : null;
    }

    /**
     * Goes through GregorianCalendar to an absolute instant. A null calendar, as from a missing
     * element, gives null.
     */
    private static Date toDate(XMLGregorianCalendar calendar) {
        return calendar != null ? calendar.toGregorianCalendar().getTime() : null;
    }

    /**
     * AFD as the adapter message monitor returns it, with the fields the shared web service type
     * has no room for.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class DetailedAdapterFrameworkData extends AdapterFrameworkData {

        private String interfaceName;
        private String interfaceNamespace;
        private String protocol;
        private String connectionName;
    }
}
