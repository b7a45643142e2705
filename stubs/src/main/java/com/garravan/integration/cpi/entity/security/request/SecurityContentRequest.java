// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security.request;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What is sent to create or update a security material; the subclasses add the fields of each
 * kind.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class SecurityContentRequest {

    private String name;
    private String description;
}
