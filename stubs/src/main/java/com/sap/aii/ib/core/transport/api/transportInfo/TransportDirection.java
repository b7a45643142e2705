// Stand-in for the SAP PI libraries (com.sap.aii, not served): called members only.
package com.sap.aii.ib.core.transport.api.transportInfo;

public enum TransportDirection {
    EXPORT,
    IMPORT
}
