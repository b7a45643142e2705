// Stand-in for the SAP client library (com.garravan.integration, not served): the signer a client calls during SAML sign-in.
package com.garravan.integration.common.entity;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Signs a SAML response (XML text) with the given key; the certificate goes into the signature's
 * key info. The application hands its implementation in through the RequestContext.
 */
public interface SamlResponseSigner {

    String signSamlResponse(String samlResponse, PrivateKey privateKey, X509Certificate certificate);
}
