// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.designtime_artifacts;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class IntegrationPackage {

    private String id;
    private String name;
    private String description;
    private String shortText;
    private String version;
    private String vendor;
    private String mode;
    private String createdBy;
    private Date creationDate;
    private String modifiedBy;
    private Date modifiedDate;
}
