// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.designtime_artifacts;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A design-time artifact (iflow, value mapping, script collection, ...) of an integration package.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CpiArtifact {

    private String id;
    private String version;
    private String packageId;
    private String name;
    private String description;
    private String type;
    private String sender;
    private String receiver;
    private String createdBy;
    private Date createdAt;
    private String modifiedBy;
    private Date modifiedAt;
}
