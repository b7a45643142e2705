// Stand-in for the SAP PI libraries (com.sap.aii, not served): plain data of a transport file's header.
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.guid.GUID;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TpInformation implements Serializable {

    private GUID transportId;
    private String tpRequestId;
    private TransportDirection transportDirection;
    private TransportType transportType;
    private TpAdminInfo adminInfo;
    private TpContentInfo tpContentInfo;
}
