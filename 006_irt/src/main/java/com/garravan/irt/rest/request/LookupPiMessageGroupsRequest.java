/*
 * Carries an integration object id, a date range and a cap on how many root messages are fetched.
 */
package com.garravan.irt.rest.request;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter
@ToString
public class LookupPiMessageGroupsRequest {

    private String integrationObjectId;

    private Date dateFrom;

    private Date dateTo;

    private int maxRootMessagesToFetch;

}
