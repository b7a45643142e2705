/*
 * Pairs a ticket id with ten boolean switches that tune how related objects are synchronized; none
 * has an initializer, so each is false unless the caller sets it, and the ticket id stays null
 * until set.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SyncObjectsRelatedToTicketRequest {
    private String ticketId;
    private boolean rebuildLinksForcefully;
    private boolean checkMetadataOfAllExistentObjects;
    private boolean forciblyProcessPayloadDependentInitializationsForNotUpdatedObjects;
    private boolean forciblyProcessChildObjectsForNotUpdatedCompoundEsrObjects;
    private boolean skipSynchronizationOfProTransport;
    private boolean skipSynchronizationOfDataTypes;
    private boolean synchronizeUsedSapRepositoryObjects;
    private boolean synchronizeAllDependentSapObjectsRecursively;
    private boolean synchronizeTrackedObjectsForcibly;
    private boolean synchronizeOnlyIntegrationDirectoryObjects;
}
