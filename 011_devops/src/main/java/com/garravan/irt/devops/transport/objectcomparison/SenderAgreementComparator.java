/*
 * Builds the change log between two versions of a sender agreement, in the same shape as the
 * receiver comparison: cases with a missing version first, then field comparisons in a fixed
 * order, then the no-change entry or an error entry. The fields differ from the receiver's. It
 * checks the integrated-configuration flag and the schema validation code, has no header or prefix
 * namespace mappings, and compares assigned users as a link list.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.SchemaValidationCode;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.integration.directory.dto.VirusScanCode;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Builder;

public class SenderAgreementComparator extends PiObjectComparator {

    /**
     * Either version may be null, and which ones are null decides between an empty result, a
     * creation, a deletion or a full comparison.
     */
    private final SenderAgreement oldSenderAgreement;
    private final SenderAgreement newSenderAgreement;

    /**
     * Lombok generates a builder from these parameters, so a caller that leaves a version unset
     * passes null for it.
     */
    @Builder
    public SenderAgreementComparator(ChangeScope changeScope, SenderAgreement oldSenderAgreement, SenderAgreement newSenderAgreement) {
        super(changeScope);
        this.oldSenderAgreement = oldSenderAgreement;
        this.newSenderAgreement = newSenderAgreement;
    }

    @Override
    public List<TransportChangeLogEntry> compareAndLogChanges() {
        List<TransportChangeLogEntry> changeLog = new ArrayList<>();
        try {

            // With nothing on either side, the result is an empty list without the no-change
            // entry.
            if (oldSenderAgreement == null && newSenderAgreement == null) {
                return changeLog;
            }

            // Only the new version exists, so a single creation entry named by its identifier is
            // returned.
            if (oldSenderAgreement == null) {
                logObjectCreation(
                    changeLog,
                    TrackedObjectType.SENDER_AGREEMENT,
                    newSenderAgreement.getIdAsString()
                );
                return changeLog;
            }

            // A deleted object is reported only as a deletion.
            if (newSenderAgreement == null) {
                logObjectDeletion(changeLog, TrackedObjectType.SENDER_AGREEMENT, oldSenderAgreement.getIdAsString());
                return changeLog;
            }

            // Both versions exist from here, and every step appends to the same list in this
            // order.
            logChangesOfName(changeLog, oldSenderAgreement, newSenderAgreement);

            logChangesOfDescription(changeLog, oldSenderAgreement::getDescription, newSenderAgreement::getDescription);

            logChangesOfObject(
                changeLog,
                "Channel link",
                oldSenderAgreement.getCommunicationChannel(),
                newSenderAgreement.getCommunicationChannel(),
                CommunicationChannelID::toString
            );

            logChangesOfStringValue(
                changeLog,
                "Software component version",
                oldSenderAgreement.getSoftwareComponentVersion(),
                newSenderAgreement.getSoftwareComponentVersion()
            );
            // This flag goes through logChangesOfObject, while schema validation and virus scan
            // below go through logChangesOfOptionalObject.
            logChangesOfObject(
                changeLog,
                "For integrated configuration",
                oldSenderAgreement.isForIntegratedConfiguration(),
                newSenderAgreement.isForIntegratedConfiguration(),
                String::valueOf
            );

            // Schema validation and virus scan are shown by the value() text of their codes.
            logChangesOfOptionalObject(
                changeLog,
                "Schema validation",
                oldSenderAgreement.getSchemaValidation(),
                newSenderAgreement.getSchemaValidation(),
                SchemaValidationCode::value
            );
            logChangesOfOptionalObject(
                changeLog,
                "Virus scan",
                oldSenderAgreement.getVirusScan(),
                newSenderAgreement.getVirusScan(),
                VirusScanCode::value
            );

            // Adapter attributes are keyed by name|namespace, with the value type and the value as
            // compared parts, the same as in the receiver comparison.
            logChangesOfCollections(
                changeLog,
                "Adapter specific attribute",
                oldSenderAgreement.getAdapterSpecificAttribute(),
                newSenderAgreement.getAdapterSpecificAttribute(),
                this::getGenericPropertyKey,
                Arrays.asList(
                    this::getGenericPropertyValueType,
                    this::getGenericPropertyValue
                )
            );

            // Table attributes share the name|namespace key and are compared through the bracketed
            // text of all their rows.
            logChangesOfCollections(
                changeLog,
                "Adapter specific table attribute",
                oldSenderAgreement.getAdapterSpecificTableAttribute(),
                newSenderAgreement.getAdapterSpecificTableAttribute(),
                this::getGenericPropertyTableKey,
                this::getGenericPropertyTableValue
            );

            // Assigned users are matched and shown by their toString form, and their entries are
            // labelled "Assigned user link".
            logChangesOfObjectLinkCollections(
                changeLog,
                "Assigned user",
                oldSenderAgreement.getAssignedUser(),
                newSenderAgreement.getAssignedUser()
            );

            // Must run after every comparison, because it adds its entry only when the list is
            // still empty.
            logNotChangedObjectAfterComparisonIfNeeds(changeLog);
        } catch (Exception ex) {
            // Entries logged before the failure stay in the list, and the no-change step is
            // skipped.
            logErrorOccurredDuringComparison(changeLog, ex);
        }
        return changeLog;
    }

}
