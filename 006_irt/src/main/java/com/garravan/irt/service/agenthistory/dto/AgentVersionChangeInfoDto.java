/*
 * Holds the build version type, version string, agent id and detection time of a version record,
 * with getters and setters, using java.util.Date for the time.
 */
package com.garravan.irt.service.agenthistory.dto;

import com.garravan.irt.common.model.agenthistory.BuildVersionType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * DTO representation of {@link com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo}
 */
@Getter
@Setter
public class AgentVersionChangeInfoDto {

    private BuildVersionType buildVersionType;

    private String version;

    private String agentId;

    private Date detectedAt;
}
