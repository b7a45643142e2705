// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.partner_directory;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A string or binary parameter of a partner in the Partner Directory. A binary parameter's value
 * is its content in Base64.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class PartnerDirectoryParameter {

    private String pid;
    private String id;
    private String value;
    private String contentType;
    private String createdBy;
    private Date createdTime;
    private String lastModifiedBy;
    private Date lastModifiedTime;
}
