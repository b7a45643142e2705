// Stand-in for the SAP client library (com.garravan.integration, not served): reads integrated configurations of the Integration Directory of a PI/PO stand-in.
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.MessageHeaderID;

import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * An integrated configuration of a system is the stand-in file
 * {@code <host>/integrated-configurations/<id>.json}, the id written as
 * "senderParty|senderComponent|interface|interfaceNamespace|receiverParty|receiverComponent"; a
 * test puts it there.
 */
@Component
public class IntegratedConfigurationClient {

    public static final String INTEGRATED_CONFIGURATIONS = "integrated-configurations";

    public Optional<IntegratedConfiguration750> read(ConnectionProperties connectionProperties, MessageHeaderID integratedConfigurationID) {
        return StandInStore.get().read(StandInStore.host(connectionProperties), INTEGRATED_CONFIGURATIONS,
            String.valueOf(integratedConfigurationID), IntegratedConfiguration750.class);
    }
}
