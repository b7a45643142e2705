/*
 * Builds the connection settings for reaching an agent's system. The agent's platform and
 * additional data decide which credentials are used, and stored secrets are decrypted with
 * GarravanCipher before they are handed out.
 */
package com.garravan.irt.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.util.cipher.GarravanCipher;

import org.apache.commons.lang3.StringUtils;

public final class ConnectionPropertiesUtils {

    private ConnectionPropertiesUtils() {
    }

    /**
     * The agent's connection with its decrypted password. A Cloud Integration agent on Cloud
     * Foundry that tests with OAuth connects as its public API client instead: client id as user
     * name, decrypted client secret as password.
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgentUsingPlatformType(Agent agent) {
        GarravanCipher garravanCipher = GarravanCipher.create();
        ConnectionProperties connectionProperties = agent.toConnectionProperties();
        // The additional data is only read inside the condition once the platform is known to be
        // CPI, because && short-circuits.
        Agent.AdditionalData additionalData = agent.getDeserializedAdditionalData();
        // All four tests must hold. If the client id is blank, the agent's own password path is
        // used, and the user name from toConnectionProperties is kept.
        if (Platform.CPI.equals(agent.getPlatform())
            && Agent.CloudPlatformType.CLOUD_FOUNDRY.equals(additionalData.getCloudPlatformType())
            && additionalData.isDoUseOAuthForTesting()
            && StringUtils.isNotBlank(additionalData.getPublicApiClientId())) {
            connectionProperties.setUsername(additionalData.getPublicApiClientId());
            // A blank client secret leaves the password null, instead of falling back to the
            // agent's password.
            connectionProperties.setPassword(StringUtils.isNotBlank(additionalData.getPublicApiClientSecret())
                ? garravanCipher.decrypt(additionalData.getPublicApiClientSecret())
                : null);
        } else if (StringUtils.isNotBlank(agent.getPassword())) {
            // If the agent password is blank, this branch is skipped and the password set by
            // toConnectionProperties stays as it was.
            connectionProperties.setPassword(garravanCipher.decrypt(agent.getPassword()));
        }
        return connectionProperties;
    }
}
