/*
 * A mutable criteria object for the tracked objects of one organization. It narrows by agent,
 * object types, names, group ids and registry types, plus two three-state flags. Instances come
 * from the organization-id constructor or from a builder that sets the organization id first.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrackedObjectSearchCriteria extends AbstractEntitySearchCriteria {

    private String agentId;
    private List<TrackedObjectType> objectTypes;
    private List<String> objectNames;
    private List<String> groupIds;
    private List<RegistryType> registryTypes;
    /**
     * Boxed, so null means "no restriction" and Lombok names the accessors getIsLastObjects and
     * setIsLastObjects.
     */
    private Boolean isLastObjects;
    /**
     * Boxed like isLastObjects, so it has three states (true, false or null), and its accessors
     * are getIsDeleted and setIsDeleted.
     */
    private Boolean isDeleted;

    public TrackedObjectSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * The Lombok builder method is renamed, so builder(String) is the public entry. toBuilder
     * gives a prefilled copy in which single criteria can be changed.
     */
    @Builder(toBuilder = true, builderMethodName = "hiddenBuilder")
    public TrackedObjectSearchCriteria(
        String organizationId,
        String agentId,
        List<TrackedObjectType> objectTypes,
        List<String> objectNames,
        List<String> groupIds,
        List<RegistryType> registryTypes,
        Boolean isLastObjects,
        Boolean isDeleted
    ) {
        super(organizationId);
        this.agentId = agentId;
        this.objectTypes = objectTypes;
        this.objectNames = objectNames;
        this.groupIds = groupIds;
        this.registryTypes = registryTypes;
        this.isLastObjects = isLastObjects;
        this.isDeleted = isDeleted;
    }

    public static TrackedObjectSearchCriteriaBuilder builder(String organizationId) {
        // Example: builder(orgId).isDeleted(false).build() sets only the organization and the
        // deleted flag, and leaves every other field null.
        return hiddenBuilder().organizationId(organizationId);
    }
}
