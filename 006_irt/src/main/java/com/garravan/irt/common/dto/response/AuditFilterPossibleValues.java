/*
 * Collects the choices an audit filter can offer: event types and their event names limited by the
 * caller's user roles, every event level and entity type, and a date range. The constructor fills
 * the lists from the enumerations, and the field initializers set the two dates.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.enumeration.EntityType;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.common.model.enumeration.UserRole;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AuditFilterPossibleValues {

    private List<EventType> possibleEventTypes;

    private Map<EventType, List<EventName>> possibleEventTypeAndNames;

    private List<EventLevel> possibleEventLevels;

    private List<EntityType> possibleEntityTypes;

    /**
     * Fixed lower bound of the selectable range. Calendar months are zero-based, which is why a
     * named month constant is used here.
     */
    private Date minDate = new GregorianCalendar(2018, Calendar.FEBRUARY, 14).getTime();

    /**
     * The upper bound is the moment the object is built, so it differs for each instance.
     */
    private Date maxDate = new Date();

    public AuditFilterPossibleValues(List<UserRole> userRoles) {
        // Wraps the role-filtered event types in a new ArrayList, so this field holds its own
        // list.
        this.possibleEventTypes = new ArrayList<>(EventType.getAvailableEventTypesByUserRoles(userRoles));
        this.possibleEventTypeAndNames = EventType.createEventTypeToEventNamesMapping(userRoles);
        this.possibleEventLevels = EventLevel.list();
        this.possibleEntityTypes = EntityType.list();
    }
}
