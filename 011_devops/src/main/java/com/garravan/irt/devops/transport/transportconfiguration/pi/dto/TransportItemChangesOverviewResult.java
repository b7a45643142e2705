/*
 * Summarises the changes for one transported object: the target object's name, its type, the
 * change scope and the change-log entries.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TransportItemChangesOverviewResult implements Serializable {

    @Getter
    private String targetTrackedObjectName;

    @Getter
    private TrackedObjectType objectType;

    @Getter
    private ChangeScope changeScope;

    /**
     * Unlike ChangeLog, this getter returns the field unchanged, so it is null unless the builder
     * or constructor set it.
     */
    @Getter
    private List<TransportChangeLogEntry> changeLogEntries;

}
