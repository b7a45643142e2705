/*
 * Wraps JDOM2 parsing, XPath selection and raw serialization. getDocument yields the Document that
 * the XPath helpers query. Both lookups compile their expression through compile, which keeps only
 * element results. The two serializers turn a whole document or a single subtree back into bytes.
 */
package com.garravan.irt.devops.pitocpimigration.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

/**
 * JDOM2 helpers: parsing without DTDs or external entities, XPath lookups and serialization.
 */
public final class XmlJdom2Utils {

    private XmlJdom2Utils() {
    }

    public static Document getDocument(byte[] payload) throws JDOMException, IOException {
        SAXBuilder saxBuilder = new SAXBuilder(XMLReaders.NONVALIDATING);
        // Entity references are left unexpanded, and with doctype declarations disallowed, a
        // payload containing a DOCTYPE fails with a JDOMException instead of being parsed.
        saxBuilder.setExpandEntities(false);
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return saxBuilder.build(new ByteArrayInputStream(payload));
    }

    /**
     * First element the expression selects, if any.
     */
    public static Optional<Element> getSingleElementByXPath(Document document, String xpath, Namespace... namespaces) {
        // Gives Optional.empty when nothing matches, and also when the expression selects only
        // attributes or text, which the element filter drops.
        return Optional.ofNullable(compile(xpath, namespaces).evaluateFirst(document));
    }

    public static List<Element> getElementsByXPath(Document document, String xpath, Namespace... namespaces) {
        // Prefixes in the expression must be bound by the passed namespaces; an expression that
        // names only non-element nodes gives an empty list.
        return compile(xpath, namespaces).evaluate(document);
    }

    public static byte[] xmlElementToByteArray(Element element) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Raw format adds no indentation or line breaks and keeps whitespace as it is. An element
        // is written without an XML declaration, unlike the document in the next method.
        new XMLOutputter(Format.getRawFormat()).output(element, outputStream);
        return outputStream.toByteArray();
    }

    public static byte[] xmlDocumentToByteArray(Document document) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        new XMLOutputter(Format.getRawFormat()).output(document, outputStream);
        return outputStream.toByteArray();
    }

    private static XPathExpression<Element> compile(String xpath, Namespace... namespaces) {
        // A new expression is compiled on every call; the null argument binds no XPath variables.
        return XPathFactory.instance().compile(xpath, Filters.element(), null, namespaces);
    }
}
