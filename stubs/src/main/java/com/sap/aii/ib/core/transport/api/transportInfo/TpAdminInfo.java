// Stand-in for the SAP PI libraries (com.sap.aii, not served): plain data of who moved a transport file and when.
package com.sap.aii.ib.core.transport.api.transportInfo;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TpAdminInfo implements Serializable {

    private Date creationDate;
    private String creationUser;
    private Date exportDate;
    private String exportUser;
    private Date importDate;
    private String importUser;
    private Boolean anonymized;
}
