/*
 * Formats an XML Source as indented text by running an identity transformation from the JAXP
 * TransformerFactory into an in-memory string. Transformer failures surface as unchecked
 * exceptions.
 */
package com.garravan.irt.common.util.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

public final class XmlPrettyPrinter {

    private XmlPrettyPrinter() {
    }

    /**
     * Serializes the source with a four-space indent. The XML declaration is written only when
     * asked for.
     */
    public static String prettyPrintDomSource(Source source, boolean includeXmlDeclaration) {
        try {
            // A new factory and transformer are made on every call, so no transformer state is
            // shared between callers.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // OutputKeys.INDENT does not fix the indent width; this namespaced property sets it to
            // four spaces. A processor that does not know a namespaced property ignores it instead
            // of throwing.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // Because a StringWriter holds characters, this setting only affects the encoding
            // named in the declaration, when one is written.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, includeXmlDeclaration ? "no" : "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(source, new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException ex) {
            // The checked exception is wrapped as unchecked, with its message repeated in the new
            // one.
            throw new IllegalStateException("Couldn't pretty print XML: " + ex.getMessage(), ex);
        }
    }
}
