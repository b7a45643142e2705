/*
 * Builds client connection properties from a stored agent, replacing the encrypted stored password
 * with its decrypted form so the client can log in.
 */
package com.garravan.irt.common.integration;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.cipher.GarravanCipher;

import org.apache.commons.lang3.StringUtils;

public final class CommonClientHelper {

    private CommonClientHelper() {
    }

    /**
     * The agent's protocol, host, port and user, with the stored password decrypted for the
     * client. A blank password stays as it is.
     */
    public static ConnectionProperties transformToConnectionProperties(Agent agent) {
        ConnectionProperties connectionProperties = agent.toConnectionProperties();
        // With a null, empty or whitespace password nothing is decrypted, and whatever
        // toConnectionProperties put in the password field is returned unchanged.
        if (StringUtils.isNotBlank(agent.getPassword())) {
            connectionProperties.setPassword(GarravanCipher.create().decrypt(agent.getPassword()));
        }
        return connectionProperties;
    }
}
