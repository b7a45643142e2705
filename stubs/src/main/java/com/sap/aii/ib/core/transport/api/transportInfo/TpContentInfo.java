// Stand-in for the SAP PI libraries (com.sap.aii, not served): plain data of a transport file's content.
package com.sap.aii.ib.core.transport.api.transportInfo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TpContentInfo implements Serializable {

    private String versionsetCaption;
}
