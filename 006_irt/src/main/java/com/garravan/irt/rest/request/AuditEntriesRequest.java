/*
 * Holds audit-log search parameters bound from a request and converts them into
 * AuditEntrySearchCriteria, adding the organization id the caller passes to
 * toAuditEntrySearchCriteria. No field carries JsonProperty, so each JSON key is the field name
 * exposed through the Lombok getters and setters.
 */
package com.garravan.irt.rest.request;

import com.garravan.irt.common.dto.criteria.AuditEntrySearchCriteria;
import com.garravan.irt.common.model.enumeration.EntityType;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Setter
@Getter
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class AuditEntriesRequest {

    private Set<String> auditEntryIds;
    private Set<String> groupIds;
    private Date creationDateLeftBoundDate;
    private Date creationDateRightBoundDate;
    /**
     * A primitive, so it is false whenever the request leaves it out.
     */
    private boolean allowEmptyDateRangeFilter;
    private Set<String> creators;
    /**
     * Each event type maps to the event names accepted under that type.
     */
    private Map<EventType, Set<EventName>> eventTypeAndNames;
    private Set<EventLevel> eventLevels;
    private Set<EntityType> entityTypes;
    private Set<String> entityIds;
    private Set<String> entityTitles;

    public AuditEntrySearchCriteria toAuditEntrySearchCriteria(String organizationId) {
        // Arguments are positional and several neighbours are Set<String>, so swapping two still
        // compiles; the order must match the AuditEntrySearchCriteria constructor.
        return new AuditEntrySearchCriteria(
                organizationId,
                auditEntryIds,
                groupIds,
                creationDateLeftBoundDate,
                creationDateRightBoundDate,
                allowEmptyDateRangeFilter,
                creators,
                eventTypeAndNames,
                eventLevels,
                entityTypes,
                entityIds,
                entityTitles
        );
    }
}
