/*
 * Enumeration holding one credential type constant and no behaviour.
 */
package com.garravan.irt.common.model.enumeration;

public enum CredentialType {

    API_PROXY_CLIENT_SECRET

}
