/*
 * Serializable audit payload for a channel change, holding the pre-update tracked object id, the
 * channel's name, direction and adapter type, and related object names; Lombok generates the
 * accessors and constructors.
 */
package com.garravan.irt.common.model.audit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PiModuleManagementAuditEventData implements Serializable {

    private String channelTrackedObjectIdBeforeUpdate;
    private String channelName;
    private String channelDirection;
    private String adapterType;
    private List<String> relatedIcoOrSaOrRaObjectNames;

    /**
     * Replaces a null list with a new empty one, so callers always get a list they can add to.
     */
    public List<String> getRelatedIcoOrSaOrRaObjectNames() {
        if (relatedIcoOrSaOrRaObjectNames == null) {
            relatedIcoOrSaOrRaObjectNames = new ArrayList<>();
        }
        return relatedIcoOrSaOrRaObjectNames;
    }
}
