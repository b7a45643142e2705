// Stand-in for SAP JCo (com.sap.conn.jco, not served): called members only.
package com.sap.conn.jco;

public final class JCo {

    private JCo() {
    }
}
