/*
 * Bundles a consumer ID and a start and end date with an alert filter request, giving the search
 * criteria as one mutable bean with Lombok accessors.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.rest.request.AlertFilterRequest;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlertsSearchRequest {

    private String consumerId;
    private Date startDate;
    private Date endDate;

    private AlertFilterRequest alertFilterRequest;
}
