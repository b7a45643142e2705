/*
 * Request to attach tags to tracked object groups, built through the Lombok builder or either
 * constructor; besides group IDs it carries a search request and an agent ID.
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
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AttachTagsToTrackedObjectGroupsRequest {
    private List<String> tagIds;
    private List<String> trackedObjectGroupIds;
    private CttObjectSearchRequest cttObjectSearchRequest;
    private String agentId;
}
