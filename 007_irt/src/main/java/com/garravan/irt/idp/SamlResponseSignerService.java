/*
 * Signs a SAML response string with a private key and certificate and returns the signed XML as a
 * string. The response is parsed with DOCTYPE declarations refused, and its ID is registered so
 * that a same-document reference can point at it. The reference and signed info are then built,
 * with the signature method taken from the key's algorithm. The signature is inserted after the
 * Issuer with the ds prefix, and the document is serialized back without an XML declaration. Any
 * failure after the argument check surfaces as ApplicationException.
 */
package com.garravan.irt.idp;

import com.garravan.integration.common.entity.SamlResponseSigner;
import com.garravan.irt.common.exception.ApplicationException;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Signs SAML responses for the sign-in of the clients to cloud systems: an enveloped XML signature
 * (exclusive canonicalization, SHA-256) over the response element, placed after its Issuer as
 * SAML requires, with the certificate in the key info.
 */
@Service
@Slf4j
public class SamlResponseSignerService implements SamlResponseSigner {

    private static final String SAML_ASSERTION_NAMESPACE = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String ID_ATTRIBUTE = "ID";

    @Override
    public String signSamlResponse(String samlResponse, PrivateKey privateKey, X509Certificate certificate) {
        // Logged before the argument check, hence the null guard on the certificate.
        log.debug("#signSamlResponse: certificate subject={}", certificate != null ? certificate.getSubjectX500Principal() : null);
        // Missing arguments throw IllegalArgumentException directly, outside the try, so they are
        // not wrapped.
        if (StringUtils.isBlank(samlResponse) || privateKey == null || certificate == null) {
            throw new IllegalArgumentException("SAML response, private key and certificate are required for signing");
        }
        try {
            Document document = parse(samlResponse);
            Element response = document.getDocumentElement();

            // The reference points at the response's ID; a response without ID is signed as a whole document.
            String referenceUri = "";
            if (response.hasAttribute(ID_ATTRIBUTE)) {
                // Attributes in a parsed DOM are not of ID type by themselves; registering ID lets
                // the signer resolve the reference, so that for example ID abc123 gives reference
                // #abc123.
                response.setIdAttribute(ID_ATTRIBUTE, true);
                referenceUri = "#" + response.getAttribute(ID_ATTRIBUTE);
            }

            XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
            // The enveloped transform leaves the Signature element out of the digest, which is
            // needed because the signature ends up inside the element it signs; the exclusive
            // transform then canonicalizes the rest before the SHA-256 digest.
            Reference reference = signatureFactory.newReference(
                referenceUri,
                signatureFactory.newDigestMethod(DigestMethod.SHA256, null),
                List.of(
                    signatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                    signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)
                ),
                null,
                null
            );
            SignedInfo signedInfo = signatureFactory.newSignedInfo(
                signatureFactory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                signatureFactory.newSignatureMethod(resolveSignatureMethod(privateKey), null),
                List.of(reference)
            );
            KeyInfoFactory keyInfoFactory = signatureFactory.getKeyInfoFactory();
            // The certificate goes into KeyInfo as X509Data, so a verifier can take the key from
            // the signature itself.
            KeyInfo keyInfo = keyInfoFactory.newKeyInfo(List.of(keyInfoFactory.newX509Data(List.of(certificate))));

            Node nextSibling = findNodeAfterIssuer(response);
            // With a next sibling the signature is inserted before it; with none it is appended as
            // the last child of the response.
            DOMSignContext signContext = nextSibling != null
                ? new DOMSignContext(privateKey, response, nextSibling)
                : new DOMSignContext(privateKey, response);
            signContext.setDefaultNamespacePrefix("ds");
            signatureFactory.newXMLSignature(signedInfo, keyInfo).sign(signContext);

            return serialize(document);
        } catch (Exception ex) {
            throw new ApplicationException(String.format("Couldn't sign SAML response: %s", ex.getMessage()), ex);
        }
    }

    /**
     * Digest and signature both use SHA-256, and only the key family varies; this runs inside the
     * try, so an unsupported algorithm surfaces as ApplicationException.
     */
    private static String resolveSignatureMethod(PrivateKey privateKey) {
        switch (privateKey.getAlgorithm()) {
            case "RSA":
                return SignatureMethod.RSA_SHA256;
            case "EC":
                return SignatureMethod.ECDSA_SHA256;
            case "DSA":
                return SignatureMethod.DSA_SHA256;
            default:
                throw new IllegalArgumentException(String.format("Unsupported key algorithm %s", privateKey.getAlgorithm()));
        }
    }

    // The signature goes right after the response's Issuer, or first when there is none.
    private static Node findNodeAfterIssuer(Element response) {
        // Only direct children in the SAML assertion namespace with local name Issuer count; an
        // Issuer in another namespace or nested deeper is skipped.
        for (Node child = response.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE
                && SAML_ASSERTION_NAMESPACE.equals(child.getNamespaceURI())
                && "Issuer".equals(child.getLocalName())) {
                // If the Issuer is the last child this is null, and the signature is appended.
                return child.getNextSibling();
            }
        }
        // Without an Issuer the signature goes before the first child, which may be a whitespace
        // text node; a response with no children yields null, and the signature is appended.
        return response.getFirstChild();
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required because findNodeAfterIssuer matches on namespace URI and
        // local name, which are null without it.
        factory.setNamespaceAware(true);
        // Any input that contains a DOCTYPE fails to parse and ends in ApplicationException.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String serialize(Document document) throws Exception {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        Transformer transformer = transformerFactory.newTransformer();
        // No indentation is requested, so the signed content is written back without added
        // whitespace that would change its digest.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }
}
