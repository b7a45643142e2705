/*
 * Builds the change log for one business system between an old version and a new version, in the
 * same shape as the business component comparison. If both versions are null, the log is empty,
 * and if only the old version is missing, the log holds one creation entry. Otherwise the name,
 * description, interface links, additional identifiers, cache notification settings, third-party
 * flag and assigned users are compared in that order. Entries appear in the log in that same
 * order.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.CacheNotification;
import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;

public class BusinessSystemComparator extends PiObjectComparator {

    /**
     * Either side may be null, and compareAndLogChanges checks that first.
     */
    private final BusinessSystem oldBusinessSystem;
    private final BusinessSystem newBusinessSystem;

    @Builder
    public BusinessSystemComparator(
        ChangeScope changeScope,
        BusinessSystem oldBusinessSystem,
        BusinessSystem newBusinessSystem
    ) {
        super(changeScope);
        this.oldBusinessSystem = oldBusinessSystem;
        this.newBusinessSystem = newBusinessSystem;
    }

    @Override
    public List<TransportChangeLogEntry> compareAndLogChanges() {
        List<TransportChangeLogEntry> changeLog = new ArrayList<>();
        try {
            if (oldBusinessSystem == null && newBusinessSystem == null) {
                return changeLog;
            }

            // A creation of a SYSTEM object is the only entry in this case, and the field
            // comparisons are skipped.
            if (oldBusinessSystem == null) {
                logObjectCreation(changeLog, TrackedObjectType.SYSTEM, newBusinessSystem.getIdAsString());
                return changeLog;
            }

            logChangesOfName(changeLog, oldBusinessSystem, newBusinessSystem);
            logChangesOfDescription(changeLog, oldBusinessSystem::getDescription, newBusinessSystem::getDescription);

            logChangesOfObjectLinkCollections(
                changeLog,
                "Inbound interface",
                oldBusinessSystem.getInboundInterface(),
                newBusinessSystem.getInboundInterface()
            );
            logChangesOfObjectLinkCollections(
                changeLog,
                "Outbound interface",
                oldBusinessSystem.getOutboundInterface(),
                newBusinessSystem.getOutboundInterface()
            );

            // Additional identifiers come before the flags here, unlike in the component
            // comparison, so their entries sit earlier in the log.
            logChangesOfCollections(
                changeLog,
                "Additional identifier",
                oldBusinessSystem.getAdditionalIdentifier(),
                newBusinessSystem.getAdditionalIdentifier(),
                this::getComponentAdditionalIdentifierKey,
                CommunicationComponentAdditionalIdentifier::getValue
            );

            // The three cache checks each pass both whole CacheNotification objects plus an
            // extractor. The distribute flag is extracted as a boolean and then turned into text
            // with String::valueOf.
            logChangesOfOptionalObject(
                changeLog,
                "Distribute cache indicator",
                oldBusinessSystem.getCacheNotification(),
                newBusinessSystem.getCacheNotification(),
                CacheNotification::isDistributeCacheIndicator,
                String::valueOf
            );

            // The cache user string is extracted directly, with no text conversion.
            logChangesOfOptionalObject(
                changeLog,
                "Cache user",
                oldBusinessSystem.getCacheNotification(),
                newBusinessSystem.getCacheNotification(),
                CacheNotification::getCacheUser
            );
            // Uses the same extractor form as the cache user check, with the trailing boolean
            // argument set to true for the password.
            logChangesOfOptionalObject(
                changeLog,
                "Cache user password",
                oldBusinessSystem.getCacheNotification(),
                newBusinessSystem.getCacheNotification(),
                CacheNotification::getCacheUserPassword,
                true
            );

            logChangesOfOptionalObject(
                changeLog,
                "Is third party",
                oldBusinessSystem.isIsThirdParty(),
                newBusinessSystem.isIsThirdParty(),
                String::valueOf
            );

            logChangesOfObjectLinkCollections(
                changeLog,
                "Assigned user",
                oldBusinessSystem.getAssignedUser(),
                newBusinessSystem.getAssignedUser()
            );
            // Called last, so it sees every entry from the checks above.
            logNotChangedObjectAfterComparisonIfNeeds(changeLog);
        } catch (Exception ex) {
            // Any exception is recorded in the log through logErrorOccurredDuringComparison, and
            // the log gathered up to that point is returned.
            logErrorOccurredDuringComparison(changeLog, ex);
        }
        return changeLog;
    }
}
