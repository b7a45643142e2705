/*
 * Gathers a tracked object's id with the ids it points to, namely group, previous and next
 * version, agent, payloads and organization, as one flat projection.
 */
package com.garravan.irt.common.model.projection;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor(force = true)
@AllArgsConstructor(staticName = "create")
@Setter
@Getter
@EqualsAndHashCode(of = "id")
@ToString(exclude = "groupId")
public class TrackedObjectProjectionWithAllForeignKeys {

    private String id;
    private String groupId;
    private String previousVersionId;
    private String nextVersionId;
    private String agentId;
    private String payloadId;
    private String internalPayloadId;

    /**
     * Jackson skips this property, so it is neither written to nor read from JSON.
     */
    @JsonIgnore
    private String organizationId;

}
