/*
 * Runs an XSLT stylesheet over source XML, parses the output with JDOM, and maps known child
 * elements of the root into an XlstTransformationResult. transform applies the stylesheet through
 * applyXsltToXml and turns the bytes into a Document through buildDocument. It then reads each
 * section in turn and uses buildAdditionalContentModifier for both content-modifier sections.
 * ExtensionElements is the only required section; the others are read only when present. The class
 * has no fields, so nothing carries over between calls.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import com.garravan.irt.common.model.util.XsltUtils;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.ExternalCallType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.model.edge.AdditionalContentModifier;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifierBodyType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.TransformerException;

import lombok.extern.slf4j.Slf4j;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

@Slf4j
public class XsltTransformer {

    /**
     * Same as the three-argument form with an empty parameter map.
     */
    @Deprecated
    public XlstTransformationResult transform(
        byte[] xslt,
        byte[] sourceXml
    ) throws Exception {
        return transform(
            xslt,
            sourceXml,
            Collections.emptyMap()
        );
    }

    public XlstTransformationResult transform(
        byte[] xslt,
        byte[] sourceXml,
        Map<String, Object> parameters
    ) throws Exception {
        byte[] transformedXml = applyXsltToXml(xslt, sourceXml, parameters);

        Document document = buildDocument(transformedXml);
        Element rootElement = document.getRootElement();
        XlstTransformationResult xlstTransformationResult = new XlstTransformationResult();

        // getChild matches only direct children of the root with that name and no namespace, so an
        // absent or namespaced element leaves the field unset.
        Element nameElement = rootElement.getChild("Name");
        if (nameElement != null) {
            xlstTransformationResult.setName(nameElement.getValue());
        }

        Element externalCallTypeElement = rootElement.getChild("ExternalCallType");
        if (externalCallTypeElement != null) {
            // valueOf needs the exact enum constant name; any other text, including surrounding
            // whitespace, throws IllegalArgumentException.
            xlstTransformationResult.setExternalCallType(ExternalCallType.valueOf(externalCallTypeElement.getValue()));
        }

        Element addSchedulerElement = rootElement.getChild("AddScheduler");
        if (addSchedulerElement != null) {
            // Only the exact text "true" sets the flag; "TRUE" or " true" yields false.
            xlstTransformationResult.setAddScheduler("true".equals(addSchedulerElement.getValue()));
        }

        Element addContentModifierBeforeConnectionElement = rootElement.getChild("AddContentModifierBeforeConnection");
        if (addContentModifierBeforeConnectionElement != null) {
            xlstTransformationResult.setContentModifierBeforeConnection(
                buildAdditionalContentModifier(addContentModifierBeforeConnectionElement)
            );
        }

        Element addContentModifierAfterConnectionElement = rootElement.getChild("AddContentModifierAfterConnection");
        if (addContentModifierAfterConnectionElement != null) {
            xlstTransformationResult.setContentModifierAfterConnection(
                buildAdditionalContentModifier(addContentModifierAfterConnectionElement)
            );
        }

        // A missing ExtensionElements aborts the whole transformation, unlike every other section.
        Element extensionElements = rootElement.getChild("ExtensionElements");
        if (extensionElements == null) {
            throw new RuntimeException("Can't find 'ExtensionElements' in the document");
        }
        // Each child must contain key and value elements, or getValue throws NullPointerException.
        // A repeated key overwrites the earlier value but keeps its first position in the map.
        for (Element iflPropertyElement : extensionElements.getChildren()) {
            Element key = iflPropertyElement.getChild("key");
            Element value = iflPropertyElement.getChild("value");
            xlstTransformationResult.getExtensionElements().put(key.getValue(), value.getValue());
        }

        Element externalProperties = rootElement.getChild("ExternalProperties");
        if (externalProperties != null) {
            // These entries use a name element rather than key, and a child without name or value
            // throws NullPointerException.
            for (Element iflPropertyElement : externalProperties.getChildren()) {
                Element name = iflPropertyElement.getChild("name");
                Element value = iflPropertyElement.getChild("value");
                xlstTransformationResult.getExternalProperties().put(name.getValue(), value.getValue());
            }
        }

        Element notifications = rootElement.getChild("Notifications");
        if (notifications != null) {
            for (Element notification : notifications.getChildren()) {
                // The child element's own name chooses the log type, and its direct text becomes
                // the message. For example, <X>msg</X> appends msg to the list under
                // valueOfTitle("X"), creating that list on first use.
                String type = notification.getName();
                String message = notification.getText();
                xlstTransformationResult.getMigrationLogTypeToMessagesMap()
                    .computeIfAbsent(MigrationLogType.valueOfTitle(type), k -> new ArrayList<>())
                    .add(message);
            }
        }

        return xlstTransformationResult;
    }

    /**
     * Each sub-element is optional and becomes null when absent. A present BodyType must name a
     * ContentModifierBodyType constant exactly, or valueOf throws.
     */
    private AdditionalContentModifier buildAdditionalContentModifier(Element contentModifierElement) {
        AdditionalContentModifier additionalContentModifier = new AdditionalContentModifier();

        Element nameElement = contentModifierElement.getChild("Name");
        additionalContentModifier.setName(
            nameElement != null ? nameElement.getValue() : null
        );

        Element headersElement = contentModifierElement.getChild("Headers");
        additionalContentModifier.setHeaders(
            headersElement != null ? headersElement.getValue() : null
        );

        Element propertiesElement = contentModifierElement.getChild("Properties");
        additionalContentModifier.setProperties(
            propertiesElement != null ? propertiesElement.getValue() : null
        );

        Element bodyTypeElement = contentModifierElement.getChild("BodyType");
        additionalContentModifier.setBodyType(
            bodyTypeElement != null
                ? ContentModifierBodyType.valueOf(bodyTypeElement.getValue())
                : null
        );

        Element bodyElement = contentModifierElement.getChild("Body");
        additionalContentModifier.setBody(
            bodyElement != null ? bodyElement.getValue() : null
        );

        return additionalContentModifier;
    }

    /**
     * Returns the raw transformed bytes without parsing them. Both input streams are closed
     * whether XsltUtils returns or throws.
     */
    public byte[] applyXsltToXml(
        byte[] xslt,
        byte[] sourceXml,
        Map<String, Object> parameters
    ) throws IOException, TransformerException {
        final byte[] transformedXml;
        try (
            ByteArrayInputStream xsltBais = new ByteArrayInputStream(xslt);
            ByteArrayInputStream channelBais = new ByteArrayInputStream(sourceXml)
        ) {
            transformedXml = XsltUtils.applyXsltToXml(xsltBais, channelBais, parameters);
        }

        return transformedXml;
    }

    /**
     * Parses the transformed bytes with a default SAXBuilder; output that is not well-formed XML
     * surfaces from transform as a JDOMException.
     */
    private Document buildDocument(byte[] transformedXml) throws IOException, JDOMException {
        final Document document;
        try (ByteArrayInputStream modelBais = new ByteArrayInputStream(transformedXml)) {
            SAXBuilder builder = new SAXBuilder();
            document = builder.build(modelBais);
        }

        return document;
    }
}
