// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One payload of an interchange; the first one is what the sender sent.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class InterchangePayloadData {

    private String payloadId;
    private String eventType;
    private Date createdAt;
}
