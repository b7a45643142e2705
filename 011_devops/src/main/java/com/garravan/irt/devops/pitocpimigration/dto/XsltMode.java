/*
 * Lists three XSLT modes: P2P, SINGLE_XSLT and MULTIPLE_XSLTS.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

public enum XsltMode {

    P2P,
    SINGLE_XSLT,
    MULTIPLE_XSLTS

}
