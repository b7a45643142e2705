/*
 * Creates a TransportEntitiesContext from three injected DAOs and runs its init for one target
 * transport item before handing it out, so callers never get a context that has not been
 * initialized. Each call builds a new context; the factory keeps no state besides the DAOs.
 */
package com.garravan.irt.devops.transport;

import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Builds a TransportEntitiesContext already initialized for one target transport item.
 */
@Component
@RequiredArgsConstructor
public class TransportEntitiesContextFactory {

    private final TransportDao transportDao;
    private final TrackedObjectDao trackedObjectDao;
    private final AgentDao agentDao;

    public TransportEntitiesContext create(String targetTransportItemId, String organizationId, boolean batchMode) {
        TransportEntitiesContext transportEntitiesContext = new TransportEntitiesContext(transportDao, trackedObjectDao, agentDao);
        transportEntitiesContext.init(targetTransportItemId, organizationId, batchMode);
        return transportEntitiesContext;
    }
}
