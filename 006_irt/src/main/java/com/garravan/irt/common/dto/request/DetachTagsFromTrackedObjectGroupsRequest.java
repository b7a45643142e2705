/*
 * Request bean pairing tag ids with tracked object group ids, plus a search request and agent id.
 * Lombok gives it no-arg and all-args constructors and a builder.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DetachTagsFromTrackedObjectGroupsRequest {
    private List<String> tagIds;
    private List<String> trackedObjectGroupIds;
    private CttObjectSearchRequest cttObjectSearchRequest;
    private String agentId;
}
