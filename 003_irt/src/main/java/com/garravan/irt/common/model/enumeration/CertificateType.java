/*
 * Enumeration holding one certificate type constant and no behaviour.
 */
package com.garravan.irt.common.model.enumeration;

public enum CertificateType {

    SAP_PASSPORT

}
