package com.garravan.irt.devops.ticket.dto.request;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Serializable, so every field type added here must also be serializable. The builder and no-arg
 * constructor leave unset flags false.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AttachTrackedObjectsRequest implements Serializable {

    private String organizationId;

    private String ticketId;

    /**
     * Kept as a List, so order holds and duplicates are not removed here, unlike the group ids
     * below.
     */
    private List<String> trackedObjectIds;

    //ids of TOGs for objects from trackedObjectIds
    private Set<String> sourceTrackedObjectGroupIds;

    private boolean validateTicketStatus;

    private boolean validateObjectLicense;

    private boolean useLatestVersions;

    /**
     * that flag means that objects to attach must be taken from target transport items.
     */
    private boolean objectsToAttachAreFromTargetTransportItems;

    /**
     * sourceTrackedObjectGroupIds will be added to ticket and objects from all this tracked object groups will
     * be available for attaching
     */
    private boolean addSourceTrackedObjectGroupIdsToTicket;

}
