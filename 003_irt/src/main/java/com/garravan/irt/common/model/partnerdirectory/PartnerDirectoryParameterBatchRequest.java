/*
 * Lombok bean grouping parameter requests under one pid with a copyFromSource flag; it has no
 * all-args constructor, so callers fill it through setters.
 */
package com.garravan.irt.common.model.partnerdirectory;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class PartnerDirectoryParameterBatchRequest {
    private List<PartnerDirectoryParameterRequest> partnerDirectoryParameterRequests;
    private String pid;
    private boolean copyFromSource;
}
