/*
 * Holds one tracked object's name for an organization, linked through correlation ids, a landscape
 * item and a group, and marked as either the source or the target side. Lombok generates its
 * builder, constructors and accessors, and its equality also compares the AbstractEntity fields.
 */
package com.garravan.irt.common.model.devops;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder(toBuilder = true)
@NoArgsConstructor(force = true)
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class TrackedObjectNameMapping extends AbstractEntity {

    private String organizationId;
    private String correlationId;

    private String globalCorrelationId;

    private String landscapeItemId;
    private String trackedObjectGroupId;

    private boolean source;
    private boolean relatedObjectDeleted;

    private TrackedObjectType objectType;

    private String objectName;

    /**
     * Jackson would otherwise write this derived is-getter as a separate "target" property next to
     * "source".
     */
    @JsonIgnore
    public boolean isTarget() {
        return !source;
    }
}
