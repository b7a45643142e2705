/*
 * Names an agent and its ico ids; updateChannelsWithPassword defaults to false and
 * activateChangelist to true.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RemoveModuleRequest {
    private String agentId;
    private List<String> icoIds;
    private boolean updateChannelsWithPassword = false;
    private boolean activateChangelist = true;

}
