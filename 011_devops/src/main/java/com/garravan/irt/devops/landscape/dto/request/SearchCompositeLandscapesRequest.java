/*
 * Search criteria for composite landscapes: platforms, composite landscape ids, an agent id and
 * tag ids. The Lombok-generated equals and hashCode compare all four fields by value.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode
public class SearchCompositeLandscapesRequest {
    private List<Platform> platforms;
    private List<String> compositeLandscapeIds;
    private String agentId;
    private Set<String> tagIds;
}
