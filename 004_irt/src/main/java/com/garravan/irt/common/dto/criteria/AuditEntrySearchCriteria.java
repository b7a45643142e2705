/*
 * Holds the filter values for an audit-entry search, on top of the organization id kept by the
 * parent criteria class, with Lombok supplying getters, setters and toString. Instances come from
 * the one-argument constructor, which leaves every filter null and the flag false, or from
 * builder(organizationId), which starts a Lombok builder with the organization already set.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.EntityType;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AuditEntrySearchCriteria extends AbstractEntitySearchCriteria {

    private Set<String> auditEntryIds;

    private Set<String> groupIds;

    private Date creationDateLeftBoundDate;

    private Date creationDateRightBoundDate;

    /**
     * Primitive, so it is false whenever nothing sets it, as with the one-argument constructor or
     * a builder that never calls it.
     */
    private boolean allowEmptyDateRangeFilter;

    private Set<String> creators;

    private Map<EventType, Set<EventName>> eventTypeAndNames;

    private Set<EventLevel> eventLevels;

    private Set<EntityType> entityTypes;

    private Set<String> entityIds;

    private Set<String> entityTitles;

    public AuditEntrySearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok builds from this constructor, and toBuilder lets an existing instance be turned back
     * into a builder and changed; each collection is stored as passed, so later changes to a
     * caller's set show here too.
     */
    @lombok.Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public AuditEntrySearchCriteria(String organizationId, Set<String> auditEntryIds, Set<String> groupIds, Date creationDateLeftBoundDate,
                                    Date creationDateRightBoundDate, boolean allowEmptyDateRangeFilter, Set<String> creators,
                                    Map<EventType, Set<EventName>> eventTypeAndNames, Set<EventLevel> eventLevels,
                                    Set<EntityType> entityTypes, Set<String> entityIds, Set<String> entityTitles) {
        super(organizationId);
        this.auditEntryIds = auditEntryIds;
        this.groupIds = groupIds;
        this.creationDateLeftBoundDate = creationDateLeftBoundDate;
        this.creationDateRightBoundDate = creationDateRightBoundDate;
        this.allowEmptyDateRangeFilter = allowEmptyDateRangeFilter;
        this.creators = creators;
        this.eventTypeAndNames = eventTypeAndNames;
        this.eventLevels = eventLevels;
        this.entityTypes = entityTypes;
        this.entityIds = entityIds;
        this.entityTitles = entityTitles;
    }

    /**
     * Presets organizationId on the hidden builder; the caller adds filters and calls build().
     */
    public static AuditEntrySearchCriteriaBuilder builder(String organizationId) {
        return AuditEntrySearchCriteria.hiddenBuilder()
            .organizationId(organizationId);
    }
}
