/*
 * Sends a test message to a CPI HTTP sender channel. sendMessage first strips a SOAP envelope from
 * XML payloads and builds the request from the context's headers. It forms the target URL as the
 * IFlow map URL plus "/http" plus the sender's path. It then resolves a trailing wildcard and
 * appends a query from the run-step properties, and picks the HTTP method from the same
 * properties. Finally it hands everything to the inherited sendRequestToHttpChannel and returns
 * its result.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.CommonMessageAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class HttpsCpiMessageAdapter extends CommonMessageAdapter implements CpiMessageAdapter {

    public HttpsCpiMessageAdapter(MessageProcessingLogClient messageProcessingLogClient) {
        super(messageProcessingLogClient);
    }

    @Override
    public String sendMessage(MessageSendingContext messageSendingContext) {
        log.debug("#sendMessage: messageSendingContext={}", messageSendingContext);

        byte[] messagePayload = unwrapFromSoapEnvelopIfNecessary(
            messageSendingContext.getMessagePayload(),
            messageSendingContext.getMessageType()
        );

        HttpEntity<byte[]> request = new HttpEntity<>(messagePayload, messageSendingContext.getHttpHeaders());
        String url = String.format(
            "%s/http%s",
            messageSendingContext.getIflmapUrl(),
            messageSendingContext.getSenderMetadata().getUrl()
        );
        url = enrichUrlWithPathAndQueryIfNecessary(url, messageSendingContext.getRunStepPropertyValues());

        HttpMethod httpMethod = defineHttpMethodForCpi(messageSendingContext.getRunStepPropertyValues());
        return sendRequestToHttpChannel(
            messageSendingContext.getTestSystemAgent(),
            messageSendingContext.getRequestContextSelector(),
            request,
            url,
            httpMethod,
            messageSendingContext.isCsrfProtected(),
            messageSendingContext.getMessageSenderFactory()
        );
    }

    private String enrichUrlWithPathAndQueryIfNecessary(String url, Map<String, String> runStepPropertyValues) {
        String camelHttpPath = runStepPropertyValues.get("CamelHttpPath");
        if (url.endsWith("*")) {
            if (StringUtils.isNotEmpty(camelHttpPath)) {
                url = url.substring(0, url.length() - 1) + camelHttpPath;
            } else {
                url = url.replaceAll("/\\*$", "");
            }
        }
        String camelHttpQuery = runStepPropertyValues.get("CamelHttpQuery");
        if (StringUtils.isNotEmpty(camelHttpQuery)) {
            url = String.format("%s?%s", url, camelHttpQuery);
        }
        return url;
    }

    private HttpMethod defineHttpMethodForCpi(Map<String, String> runStepPropertyValues) {
        String camelHttpMethod = runStepPropertyValues.get("CamelHttpMethod");
        return defineHttpMethod(camelHttpMethod);
    }

    /**
     * Defaults to POST when the property is null or empty. Otherwise the value is upper-cased
     * before the lookup, so "put" yields PUT.
     */
    public HttpMethod defineHttpMethod(String httpMethodProperty) {
        HttpMethod method = HttpMethod.POST;
        if (StringUtils.isNotEmpty(httpMethodProperty)) {
            method = HttpMethod.valueOf(httpMethodProperty.toUpperCase());
        }
        return method;
    }

    /**
     * Non-XML payloads pass through untouched. For XML, the XPath matches by local name, so any
     * envelope namespace prefix works, and it selects the first child of Body. Namespace
     * declarations from the Envelope root are copied onto that child so that prefixes defined
     * there still resolve once the child is serialized alone. With no match, or on a parse or I/O
     * error (which is only logged), the original bytes are returned.
     */
    private byte[] unwrapFromSoapEnvelopIfNecessary(byte[] messagePayload, FileType messageType) {
        if (!FileType.XML.equals(messageType)) {
            return messagePayload;
        }
        try {
            Document document = XmlJdom2Utils.getDocument(messagePayload);
            Element element = (Element) XmlJdom2Utils.getSingleElementByXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']/*").orElse(null);
            if (element == null) {
                return messagePayload;
            }

            Element rootElement = document.getRootElement();
            element.addNamespaceDeclaration(rootElement.getNamespace());
            List<Namespace> namespaceList = rootElement.getAdditionalNamespaces();
            for (Namespace namespace : namespaceList) {
                element.addNamespaceDeclaration(namespace);
            }
            messagePayload = XmlJdom2Utils.xmlElementToByteArray(element);
        } catch (IOException | JDOMException ex) {
            log.error("Can't unwrap (or check) a message from soap envelope", ex);
        }
        return messagePayload;
    }

}
