/*
 * Builds the change log between two versions of a receiver agreement. compareAndLogChanges first
 * settles the cases where a version is missing (both missing, created or deleted). Otherwise it
 * runs the inherited comparison helpers over the agreement's fields in a fixed order, so the
 * entries appear in that order. It ends with the no-change entry when nothing was added. Any
 * exception becomes an error entry appended after whatever was already logged.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.HeaderMapping;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.VirusScanCode;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.util.ProIcoParser;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Builder;

public class ReceiverAgreementComparator extends PiObjectComparator {

    /**
     * Either version may be null, and which ones are null decides whether the result is empty, a
     * creation, a deletion or a field-by-field comparison.
     */
    private final ReceiverAgreement oldReceiverAgreement;
    private final ReceiverAgreement newReceiverAgreement;

    /**
     * Lombok generates a builder from these parameters, so a caller that leaves a version unset
     * passes null for it.
     */
    @Builder
    public ReceiverAgreementComparator(ChangeScope changeScope, ReceiverAgreement oldReceiverAgreement, ReceiverAgreement newReceiverAgreement) {
        super(changeScope);
        this.oldReceiverAgreement = oldReceiverAgreement;
        this.newReceiverAgreement = newReceiverAgreement;
    }

    /**
     * Returns a fresh list on each call; nothing is kept between calls.
     */
    @Override
    public List<TransportChangeLogEntry> compareAndLogChanges() {
        List<TransportChangeLogEntry> changeLog = new ArrayList<>();
        try {

            // With nothing on either side, the result is an empty list without even the no-change
            // entry.
            if (oldReceiverAgreement == null && newReceiverAgreement == null) {
                return changeLog;
            }

            // Only the new version exists, so a single creation entry named by its identifier is
            // returned.
            if (oldReceiverAgreement == null) {
                logObjectCreation(
                    changeLog,
                    TrackedObjectType.RECEIVER_AGREEMENT,
                    newReceiverAgreement.getIdAsString()
                );
                return changeLog;
            }

            // A deleted object is reported only as a deletion.
            if (newReceiverAgreement == null) {
                logObjectDeletion(changeLog, TrackedObjectType.RECEIVER_AGREEMENT, oldReceiverAgreement.getIdAsString());
                return changeLog;
            }

            // From here both versions exist, and each step below appends to the same list without
            // returning early, so one agreement can produce many entries.
            logChangesOfName(changeLog, oldReceiverAgreement, newReceiverAgreement);

            logChangesOfDescription(
                changeLog,
                oldReceiverAgreement::getDescription,
                newReceiverAgreement::getDescription
            );

            logChangesOfObject(
                changeLog,
                "Channel link",
                oldReceiverAgreement.getCommunicationChannel(),
                newReceiverAgreement.getCommunicationChannel(),
                CommunicationChannelID::toString
            );

            logChangesOfStringValue(
                changeLog,
                "Software component version",
                oldReceiverAgreement.getSoftwareComponentVersion(),
                newReceiverAgreement.getSoftwareComponentVersion()
            );
            logChangesOfOptionalObject(
                changeLog,
                "Schema validation indicator",
                oldReceiverAgreement.isSchemaValidationIndicator(),
                newReceiverAgreement.isSchemaValidationIndicator(),
                String::valueOf
            );
            logChangesOfOptionalObject(
                changeLog,
                "Virus scan",
                oldReceiverAgreement.getVirusScan(),
                newReceiverAgreement.getVirusScan(),
                VirusScanCode::value
            );

            // Adapter attributes are keyed by name|namespace, and both the value type and the
            // value are passed as compared parts.
            logChangesOfCollections(
                changeLog,
                "Adapter specific attribute",
                oldReceiverAgreement.getAdapterSpecificAttribute(),
                newReceiverAgreement.getAdapterSpecificAttribute(),
                this::getGenericPropertyKey,
                Arrays.asList(
                    this::getGenericPropertyValueType,
                    this::getGenericPropertyValue
                )
            );

            // Table attributes use the same name|namespace key but are compared through the whole
            // bracketed text of their rows.
            logChangesOfCollections(
                changeLog,
                "Adapter specific table attribute",
                oldReceiverAgreement.getAdapterSpecificTableAttribute(),
                newReceiverAgreement.getAdapterSpecificTableAttribute(),
                this::getGenericPropertyTableKey,
                this::getGenericPropertyTableValue
            );
            // The header mapping is read twice, here for the sender and below for the receiver,
            // each time passing the part getter followed by ProIcoParser::getComponentName.
            logChangesOfOptionalObject(
                changeLog,
                "Header mapping sender",
                oldReceiverAgreement.getHeaderMapping(),
                newReceiverAgreement.getHeaderMapping(),
                HeaderMapping::getSender,
                ProIcoParser::getComponentName
            );

            logChangesOfOptionalObject(
                changeLog,
                "Header mapping receiver",
                oldReceiverAgreement.getHeaderMapping(),
                newReceiverAgreement.getHeaderMapping(),
                HeaderMapping::getReceiver,
                ProIcoParser::getComponentName
            );

            // Prefix namespace mappings are keyed by URI, with the prefix as the compared value.
            logChangesOfCollections(
                changeLog,
                "Prefix namespace mapping",
                oldReceiverAgreement.getPrefixNamespaceMapping(),
                newReceiverAgreement.getPrefixNamespaceMapping(),
                PrefixNamespaceMapping::getURI,
                PrefixNamespaceMapping::getPrefix
            );

            // Must stay last, because it adds its entry only when the list is still empty.
            logNotChangedObjectAfterComparisonIfNeeds(changeLog);
        } catch (Exception ex) {
            // Entries logged before the failure are kept, and the no-change step is skipped
            // because the exception left the try block before reaching it.
            logErrorOccurredDuringComparison(changeLog, ex);
        }
        return changeLog;
    }

}
