/*
 * Holds the agent id, SSO URL, user credentials, a certificate id and a WebApiAccessMode for
 * configuring web API access, and declares getters only.
 */
package com.garravan.irt.common.dto.smartagentcreation;

import com.garravan.integration.common.entity.WebApiAccessMode;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class WebApiConfigurationRequest {
    private String agentId;
    private String ssoUrl;
    private String username;
    private String password;
    private String sapPassportCertificateId;
    private WebApiAccessMode apiAccessMode;

}
