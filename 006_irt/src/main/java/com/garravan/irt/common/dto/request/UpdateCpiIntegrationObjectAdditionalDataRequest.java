/*
 * Lombok request holder for a sender iFlow, its chained iFlows, and OAuth test settings with token
 * URL and client credentials.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.CpiObjectShortInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateCpiIntegrationObjectAdditionalDataRequest {

    private CpiObjectShortInfo senderIFlow;

    private List<CpiObjectShortInfo> chainedIFlows;

    private boolean useOAuthForTesting;

    private String apiProxyTokenUrl;

    private String apiProxyClientId;

    /**
     * Omitted from toString output.
     */
    @ToString.Exclude
    private String apiProxyClientSecret;
}
