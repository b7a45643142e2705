/*
 * Builds the change log for one business component between an old version and a new version. If
 * both versions are null, the log is empty. If only the old version is missing, the log holds a
 * single creation entry. Otherwise the name, description, interface links, third-party and
 * business-process flags, assigned users and additional identifiers are compared in that order.
 * The comparisons use the PiObjectComparator helpers, which append entries to one shared list.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;

public class BusinessComponentComparator extends PiObjectComparator {

    /**
     * Either side may be null, and compareAndLogChanges deals with that at its start.
     */
    private final BusinessComponent oldBusinessComponent;
    private final BusinessComponent newBusinessComponent;

    @Builder
    public BusinessComponentComparator(
        ChangeScope changeScope,
        BusinessComponent oldBusinessComponent,
        BusinessComponent newBusinessComponent
    ) {
        super(changeScope);
        this.oldBusinessComponent = oldBusinessComponent;
        this.newBusinessComponent = newBusinessComponent;
    }

    @Override
    public List<TransportChangeLogEntry> compareAndLogChanges() {
        List<TransportChangeLogEntry> changeLog = new ArrayList<>();
        try {
            // There is nothing to compare, so an empty log is returned.
            if (oldBusinessComponent == null && newBusinessComponent == null) {
                return changeLog;
            }

            // A creation returns at once with one entry and skips all field comparisons.
            if (oldBusinessComponent == null) {
                logObjectCreation(changeLog, TrackedObjectType.COMPONENT, newBusinessComponent.getIdAsString());
                return changeLog;
            }

            logChangesOfName(changeLog, oldBusinessComponent, newBusinessComponent);
            logChangesOfDescription(changeLog, oldBusinessComponent::getDescription, newBusinessComponent::getDescription);

            logChangesOfObjectLinkCollections(
                changeLog,
                "Inbound interface",
                oldBusinessComponent.getInboundInterface(),
                newBusinessComponent.getInboundInterface()
            );
            logChangesOfObjectLinkCollections(
                changeLog,
                "Outbound interface",
                oldBusinessComponent.getOutboundInterface(),
                newBusinessComponent.getOutboundInterface()
            );

            // The Boolean flags are turned into text with String::valueOf for the logged values.
            logChangesOfOptionalObject(
                changeLog,
                "Is third party",
                oldBusinessComponent.isIsThirdParty(),
                newBusinessComponent.isIsThirdParty(),
                String::valueOf
            );

            logChangesOfOptionalObject(
                changeLog,
                "Is business process",
                oldBusinessComponent.isIsBusinessProcess(),
                newBusinessComponent.isIsBusinessProcess(),
                String::valueOf
            );

            logChangesOfObjectLinkCollections(
                changeLog,
                "Assigned user",
                oldBusinessComponent.getAssignedUser(),
                newBusinessComponent.getAssignedUser()
            );

            // Identifiers are keyed with getComponentAdditionalIdentifierKey, and their getValue
            // is what gets compared.
            logChangesOfCollections(
                changeLog,
                "Additional identifier",
                oldBusinessComponent.getAdditionalIdentifier(),
                newBusinessComponent.getAdditionalIdentifier(),
                this::getComponentAdditionalIdentifierKey,
                CommunicationComponentAdditionalIdentifier::getValue
            );
            // Runs after every comparison, so it receives the complete list of entries added
            // above.
            logNotChangedObjectAfterComparisonIfNeeds(changeLog);
        } catch (Exception ex) {
            // Any exception raised during the comparisons is handed to
            // logErrorOccurredDuringComparison together with the partial log. That log is still
            // returned, and the exception does not propagate.
            logErrorOccurredDuringComparison(changeLog, ex);
        }
        return changeLog;
    }
}
