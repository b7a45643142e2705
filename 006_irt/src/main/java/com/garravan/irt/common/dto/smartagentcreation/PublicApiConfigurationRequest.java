/*
 * Holds the agent id, API URL, client and token settings and user credentials for public API
 * access, plus an access mode that chooses between API_KEY and S_USER.
 */
package com.garravan.irt.common.dto.smartagentcreation;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class PublicApiConfigurationRequest {
    private String agentId;
    private String apiUrl;
    private String apiClientId;
    private String apiClientSecret;
    private String apiTokenUrl;
    private String username;
    private String password;
    private PublicApiAccessMode apiAccessMode;

    public enum PublicApiAccessMode {
        API_KEY,
        S_USER
    }
}
