/*
 * Holds the agent id, API URL, client id and secret, token URL and user credentials used to
 * configure message API access, and declares getters only.
 */
package com.garravan.irt.common.dto.smartagentcreation;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class IflowMessageApiConfigurationRequest {
    private String agentId;
    private String apiUrl;
    private String apiClientId;
    private String apiClientSecret;
    private String apiTokenUrl;
    private String username;
    private String password;
}
