/*
 * Works out the sender channel of a recorded inbound message so that a test run can replay it.
 * getSenderMetadata turns the serialized trace properties into a name-to-value map. It then tries
 * the channel types in a fixed order and fills SenderMetadata through defineChannel. stripPrefix
 * and firstNotBlank are helpers over that map, and the class keeps no state.
 */
package com.garravan.irt.testing;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.AbstractMessageProperty;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;

import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Rebuilds the sender channel of the iflow an inbound message entered through from what was
 * recorded with it: the trace message properties of its first step and its iflow.
 */
public class SenderMetadataResolver {

    private static final String CXF_PATH_PREFIX = "/cxf";
    private static final String HTTP_PATH_PREFIX = "/http";

    /**
     * The iflow is the test run's target iflow, else the one the message was recorded in. The
     * channel follows the recorded headers: IDoc headers give IDOC, a CXF address or SOAPAction
     * gives SOAP, another servlet address gives HTTPS, a JMS destination gives JMS, and an
     * address without a servlet gives ProcessDirect. Throws when nothing tells the channel.
     */
    public SenderMetadata getSenderMetadata(TestRun testRun, Message.AdditionalData inboundMessageAdditionalData) {
        String iflowTechnicalName = StringUtils.defaultIfBlank(
            testRun.getDeserializedAdditionalData().getTargetIFlowName(),
            inboundMessageAdditionalData.getIflowTechnicalName()
        );
        // Properties with a null name or value are dropped, and for a duplicate name the first
        // occurrence wins.
        Map<String, String> properties = Message.AdditionalData
            .deserializeTraceMessageProperties(inboundMessageAdditionalData.getSerializedTraceMessageProperties()).stream()
            .filter(property -> property.getName() != null && property.getValue() != null)
            .collect(Collectors.toMap(AbstractMessageProperty::getName, RunStepProperty::getValue, (first, second) -> first));

        SenderMetadata senderMetadata = new SenderMetadata();
        senderMetadata.setIFlowTechnicalName(iflowTechnicalName);
        senderMetadata.setStartEventId(inboundMessageAdditionalData.getModelStepId());
        // CamelHttpUri is preferred as the address, and the servlet context path serves when it is
        // blank.
        String httpUri = firstNotBlank(properties, "CamelHttpUri", "CamelServletContextPath");
        String servletPath = properties.get("CamelServletContextPath");
        // The order of checks matters. IDoc headers win even over a /cxf address, and SOAP is
        // tested before the general HTTP case because a CXF address is also an HTTP address.
        if (properties.containsKey("SapIDocType") || properties.containsKey("SapIDocTransferId")) {
            defineChannel(senderMetadata, "IDOC", stripPrefix(httpUri, CXF_PATH_PREFIX));
        } else if (StringUtils.startsWith(httpUri, CXF_PATH_PREFIX) || properties.containsKey("SOAPAction")) {
            // For SOAP the servlet path is preferred over the full URI. A servlet path /cxf/orders
            // gives the url /orders, while /cxfx stays unchanged.
            defineChannel(senderMetadata, "SOAP", stripPrefix(StringUtils.defaultIfBlank(servletPath, httpUri), CXF_PATH_PREFIX));
        } else if (StringUtils.isNotBlank(httpUri)) {
            defineChannel(senderMetadata, "HTTPS", stripPrefix(StringUtils.defaultIfBlank(servletPath, httpUri), HTTP_PATH_PREFIX));
            // The flag is true when any recorded property name equals X-CSRF-Token, ignoring case;
            // it is set only for HTTPS.
            senderMetadata.setCsrfProtected(properties.keySet().stream().anyMatch(name -> StringUtils.equalsIgnoreCase(name, "X-CSRF-Token")));
        } else if (StringUtils.isNotBlank(firstNotBlank(properties, "JMSDestination", "SAPJMSQueue"))) {
            // Either header selects JMS, but the url takes SAPJMSQueue first and falls back to
            // JMSDestination.
            defineChannel(senderMetadata, "JMS", firstNotBlank(properties, "SAPJMSQueue", "JMSDestination"));
        } else if (StringUtils.isNotBlank(firstNotBlank(properties, "CamelToEndpoint", "SAP_ProcessDirectAddress"))) {
            String address = firstNotBlank(properties, "SAP_ProcessDirectAddress", "CamelToEndpoint");
            defineChannel(senderMetadata, "ProcessDirect", StringUtils.removeStart(address, "sap-pd://"));
        } else {
            throw new ApplicationException(String.format(
                "Can't define the sender channel of iflow %s for test run %s: the inbound message has no recorded sender address",
                iflowTechnicalName, testRun.getId()));
        }
        return senderMetadata;
    }

    /**
     * The component type and the initial component type both get the same value.
     */
    private void defineChannel(SenderMetadata senderMetadata, String componentType, String url) {
        senderMetadata.setComponentType(componentType);
        senderMetadata.setInitialComponentType(componentType);
        senderMetadata.setUrl(url);
    }

    private String stripPrefix(String path, String prefix) {
        if (path == null) {
            return null;
        }
        // The prefix is removed only when a slash follows it, and that slash is kept: /http/api
        // gives /api, while /http alone stays unchanged.
        return path.startsWith(prefix + "/") ? path.substring(prefix.length()) : path;
    }

    private String firstNotBlank(Map<String, String> properties, String... names) {
        for (String name : names) {
            if (StringUtils.isNotBlank(properties.get(name))) {
                // Blank values count as absent; the method returns the first non-blank value in
                // the order given, or null.
                return properties.get(name);
            }
        }
        return null;
    }
}
