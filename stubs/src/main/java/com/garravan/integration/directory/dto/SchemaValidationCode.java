// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

public enum SchemaValidationCode {
    NO_VALIDATION("NoValidation"),
    VALIDATION_BY_ADAPTER("ValidationByAdapter"),
    VALIDATION_BY_INTEGRATION_ENGINE("ValidationByIntegrationEngine");

    private final String value;

    SchemaValidationCode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
