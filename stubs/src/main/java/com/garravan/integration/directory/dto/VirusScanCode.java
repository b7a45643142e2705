// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

public enum VirusScanCode {
    USE_GLOBAL_SETTINGS("UseGlobalSettings"),
    NO_SCAN("NoScan"),
    SCAN_REQUIRED("ScanRequired");

    private final String value;

    VirusScanCode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
