/*
 * Entity recording one change to a tracked object: its organization and agent, whether a new
 * version was made or the object was deployed or undeployed, the object's type and name, when the
 * change happened and which user made it.
 */
package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ObjectVersionChangedByGarravan extends AbstractEntity {

    private String organizationId;
    private String agentId;
    private ChangeType changeType;
    private TrackedObjectType objectType;
    private String objectName;
    private Date lastChangeDate;
    private String changedByGarravanUser;

    public enum ChangeType {

        NEW_VERSION,
        DEPLOYED,
        UNDEPLOYED;

        /**
         * Returns the two change types that concern deployment, leaving out NEW_VERSION; each call
         * builds a new fixed-size list.
         */
        public static List<ChangeType> deploymentTypes() {
            return Arrays.asList(DEPLOYED, UNDEPLOYED);
        }
    }
}
