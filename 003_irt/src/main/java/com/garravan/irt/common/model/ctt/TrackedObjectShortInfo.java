/*
 * Carries a short summary of a tracked object: the id and name passed up to GeneralShortInfo, plus
 * agent, type, swcName, group and version fields. Equality, hash code and string form also cover
 * the parent's fields. The builder goes through the explicit constructor.
 */
package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.GeneralShortInfo;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Data
@ToString(callSuper = true)
public class TrackedObjectShortInfo extends GeneralShortInfo implements Serializable {

    private String agentId;

    private TrackedObjectType trackedObjectType;

    private String swcName;

    private String groupId;

    private String version;

    @Builder
    public TrackedObjectShortInfo(String id, String name, String agentId, TrackedObjectType trackedObjectType, String swcName, String groupId, String version) {
        super(id, name);
        this.agentId = agentId;
        this.trackedObjectType = trackedObjectType;
        this.swcName = swcName;
        this.groupId = groupId;
        this.version = version;
    }

    /**
     * Returns the type's display title, or null when no type is set, so callers need no null check
     * of their own.
     */
    public String getTrackedObjectTypeTitle() {
        return trackedObjectType != null ? trackedObjectType.getTitle() : null;
    }
}
