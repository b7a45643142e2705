/*
 * A mutable criteria object for the transports of one organization. It narrows by transport and
 * technical ids, statuses, group, batch, landscape and an active flag. It is built through the
 * organization-id constructor or a builder that sets the organization id first.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.TransportStatus;

import java.util.List;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> transportIds;
    private List<String> technicalTransportIds;
    /**
     * Statuses are held in a Set rather than a List, so a status given twice counts once.
     */
    private Set<TransportStatus> transportStatuses;
    private String groupId;
    private String batchId;
    private String landscapeId;
    /**
     * Boxed, so null is distinct from false. Lombok names its getter getActive.
     */
    private Boolean active;

    public TransportSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * The Lombok builder method is renamed, so builder(String) is the public entry. toBuilder
     * copies existing criteria so single fields can be changed.
     */
    @Builder(toBuilder = true, builderMethodName = "hiddenBuilder")
    public TransportSearchCriteria(
        String organizationId,
        List<String> transportIds,
        List<String> technicalTransportIds,
        Set<TransportStatus> transportStatuses,
        String groupId,
        String batchId,
        String landscapeId,
        Boolean active
    ) {
        super(organizationId);
        this.transportIds = transportIds;
        this.technicalTransportIds = technicalTransportIds;
        this.transportStatuses = transportStatuses;
        this.groupId = groupId;
        this.batchId = batchId;
        this.landscapeId = landscapeId;
        this.active = active;
    }

    public static TransportSearchCriteriaBuilder builder(String organizationId) {
        // Example: builder(orgId).landscapeId(id).active(true).build() fills only those three
        // fields.
        return hiddenBuilder().organizationId(organizationId);
    }
}
