/*
 * Records an agent's version as seen at one detection time, tagged with its build version type, as
 * a persisted entity.
 */
package com.garravan.irt.common.model.agenthistory;

import com.garravan.irt.common.model.AbstractEntity;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class AgentVersionChangeInfo extends AbstractEntity {

    private BuildVersionType buildVersionType;
    private String version;
    private String agentId;
    private LocalDateTime detectedAt;
}
