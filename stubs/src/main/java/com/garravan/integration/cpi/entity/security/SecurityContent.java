// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A deployed security material (user credentials, OAuth2 client credentials, secure parameter).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class SecurityContent {

    private String name;
    private String description;
    private String type;
    private String deployedBy;
    private Date deployedOn;
    private String status;
}
