/*
 * Serializable wrapper that holds a batch of CreateTransportRequest objects; the list has no lazy
 * getter, so it is null until set.
 */
package com.garravan.irt.devops.transport.creationprocess.dto;

import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class StartTransportsRequest implements Serializable {
    private List<CreateTransportRequest> createTransportRequests;
}
