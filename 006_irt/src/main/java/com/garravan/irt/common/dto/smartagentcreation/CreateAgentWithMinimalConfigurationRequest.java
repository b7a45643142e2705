/*
 * Carries the inputs for creating an agent from minimal settings: a system id, a URL and two
 * boolean switches.
 */
package com.garravan.irt.common.dto.smartagentcreation;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateAgentWithMinimalConfigurationRequest {
    private String systemId;
    private String url;
    private boolean integrationSuite;
    private boolean propagateRuntimeLocationId;

}
