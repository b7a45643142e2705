// Stand-in for the SAP client library (com.garravan.integration, not served): the Event Mesh management API, read from the file stand-in of the broker.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.event_mesh.QueueMetadata;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The queues of the broker are event-mesh-queues/<queue name>.json in its stand-in.
 */
@Component
public class EventMeshManagementClient extends BaseClient {

    public static final String QUEUES = "event-mesh-queues";

    public EventMeshManagementClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    /**
     * All queues of the broker in name order; a queue file without a name is named by its file.
     */
    public List<QueueMetadata> getQueues(RequestContext requestContext) {
        String host = host(requestContext);
        List<String> names = store().names(host, QUEUES);
        List<QueueMetadata> queues = store().readAll(host, QUEUES, QueueMetadata.class);
        for (int i = 0; i < queues.size() && i < names.size(); i++) {
            if (queues.get(i).getName() == null) {
                queues.get(i).setName(names.get(i));
            }
        }
        return queues;
    }
}
