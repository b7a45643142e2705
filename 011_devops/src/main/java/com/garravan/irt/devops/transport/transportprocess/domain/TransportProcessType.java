/*
 * Kinds of transport process; isPiFileTransportsCheckImport is true only for
 * PI_FILE_OR_CTS_TRANSPORTS_CHECK_IMPORT, so callers need not compare against that constant
 * themselves.
 */
package com.garravan.irt.devops.transport.transportprocess.domain;

public enum TransportProcessType {
    IMPORT,
    BATCH_IMPORT,
    ROLLBACK,
    BATCH_ROLLBACK,
    TRANSPORT_PROCESS_COMPLETION,
    PI_FILE_OR_CTS_TRANSPORTS_CHECK_IMPORT,
    PI_ID_WS_IMPORT_WITHOUT_CHANGELIST_ACTIVATION,
    PI_ID_WS_BATCH_IMPORT_WITHOUT_CHANGELIST_ACTIVATION,
    PI_ID_WS_IMPORT_CHANGELIST_ACTIVATION;

    public boolean isPiFileTransportsCheckImport() {
        return this == PI_FILE_OR_CTS_TRANSPORTS_CHECK_IMPORT;
    }
}
