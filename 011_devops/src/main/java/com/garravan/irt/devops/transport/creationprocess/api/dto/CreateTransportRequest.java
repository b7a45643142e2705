/*
 * Serializable request that carries everything needed to create one transport: identifiers, the
 * target landscape, the transport and registry types, and the objects to track. The objects are
 * held as a flat list of tracked object ids and XiReferenceMetadata entries, and also as maps from
 * child request ID to that child's own lists. Each collection getter creates an empty mutable
 * collection the first time it is read while the field is null. Callers can therefore add to the
 * result directly, and later reads return that same instance.
 */
package com.garravan.irt.devops.transport.creationprocess.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TransportType;
import com.garravan.irt.common.model.transport.XiReferenceMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateTransportRequest implements Serializable {
    private String requestId;
    private String name;
    private String landscapeId;

    private List<String> ticketIds;
    private String groupId;
    private TransportType type;
    private String externalId;
    private RegistryType registryType;
    private String swcName;

    /**
     * Jackson skips this property both when reading and when writing JSON, so it has to be set in
     * code; Java serialization and toString still include it.
     */
    @JsonIgnore
    private String exportFileId;

    private List<String> trackedObjectIds;

    private List<XiReferenceMetadata> xiReferenceMetadataList;

    //key == CTS transport request ID
    private Map<String, List<String>> ctsChildIdToTrackedObjectIds;

    //key == CTS transport request ID
    private Map<String, List<XiReferenceMetadata>> ctsChildIdToXiReferenceMetadataList;

    /**
     * A primitive field, so it is false unless set.
     */
    private boolean importOnlyIFlowConfiguration;
    private String startTransportRequestId;

    /**
     * Declared by hand, so Lombok generates no getter for this field; if a setter has stored null,
     * the next read replaces it with a new empty list.
     */
    public List<String> getTrackedObjectIds() {
        if (trackedObjectIds == null) {
            trackedObjectIds = new ArrayList<>();
        }
        return trackedObjectIds;
    }

    /**
     * Only the map is created on demand; the lists stored under each key are not.
     */
    public Map<String, List<String>> getCtsChildIdToTrackedObjectIds() {
        if (ctsChildIdToTrackedObjectIds == null) {
            ctsChildIdToTrackedObjectIds = new HashMap<>();
        }
        return ctsChildIdToTrackedObjectIds;
    }

    public Map<String, List<XiReferenceMetadata>> getCtsChildIdToXiReferenceMetadataList() {
        if (ctsChildIdToXiReferenceMetadataList == null) {
            ctsChildIdToXiReferenceMetadataList = new HashMap<>();
        }
        return ctsChildIdToXiReferenceMetadataList;
    }

    public List<XiReferenceMetadata> getXiReferenceMetadataList() {
        if (xiReferenceMetadataList == null) {
            xiReferenceMetadataList = new ArrayList<>();
        }
        return xiReferenceMetadataList;
    }

}
