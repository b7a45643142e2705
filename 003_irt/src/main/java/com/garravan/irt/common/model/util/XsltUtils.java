/*
 * Runs one XSLT transformation using a JAXP TransformerFactory set to secure processing, and
 * returns the whole output in memory.
 */
package com.garravan.irt.common.model.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSLT with the JDK's processor (XSLT 1.0).
 */
public final class XsltUtils {

    private XsltUtils() {
    }

    /**
     * Transforms the XML with the stylesheet, passing each entry of parameters (may be null) as a
     * stylesheet parameter, and returns the output bytes. External DTDs and stylesheets are not
     * loaded.
     */
    public static byte[] applyXsltToXml(InputStream xslt, InputStream xml, Map<String, Object> parameters) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Set on the factory before newTransformer, so the stylesheet is compiled and run under
        // these limits.
        transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        // Compiles the stylesheet. An invalid stylesheet fails here with
        // TransformerConfigurationException, which is a TransformerException.
        Transformer transformer = transformerFactory.newTransformer(new StreamSource(xslt));
        if (parameters != null) {
            parameters.forEach((name, value) -> {
                // Null values are skipped because Transformer.setParameter rejects a null value.
                if (value != null) {
                    transformer.setParameter(name, value);
                }
            });
        }
        // Output goes to a byte buffer, so the size of the result is bounded only by memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new StreamSource(xml), new StreamResult(out));
        return out.toByteArray();
    }
}
