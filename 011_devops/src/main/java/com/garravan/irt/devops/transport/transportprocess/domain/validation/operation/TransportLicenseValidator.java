/*
 * Checks that the organization's licenses cover a transport, and hands every actual check to
 * LicenseService. The transport's tickets decide which checks run. Development tickets lead either
 * to a replication license end-date check, or to a DevOps end-date check plus a per-object check.
 * Migration tickets lead to a migration end-date check plus a per-object check. A transport
 * holding both ticket types goes through both branches, and the class returns nothing itself.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.operation;

import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.service.LicenseService;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Slf4j
public class TransportLicenseValidator {

    LicenseService licenseService;

    public void requireThatSourceObjectsRelatedToTransportAreLicensed(Transport transport,
                                                                      boolean relatedToReplicationProcess) {
        // Always false here, and passed unchanged to every LicenseService call below.
        boolean batchMode = false;
        boolean hasDevelopmentTickets = false;
        boolean hasMigrationTickets = false;

        // Only the two flags are collected. Tickets of any other type set neither flag, so a
        // transport without development or migration tickets triggers no license check at all.
        for (Ticket ticket : transport.getTickets()) {
            if (TicketType.DEVELOPMENT.equals(ticket.getTicketType())) {
                hasDevelopmentTickets = true;
            } else if (TicketType.MIGRATION.equals(ticket.getTicketType())) {
                hasMigrationTickets = true;
            }
        }
        // Built once and shared by both per-object checks. Items that aren't source items, or that
        // have no tracked object id, are left out, so the list may be empty.
        List<String> sourceTrackedObjectIds = new ArrayList<>();
        for (TransportItem sourceTransportItem : transport.getTransportItems()) {
            if (sourceTransportItem.isSourceTransportItem() && sourceTransportItem.getTrackedObjectId() != null) {
                sourceTrackedObjectIds.add(sourceTransportItem.getTrackedObjectId());
            }
        }
        if (hasDevelopmentTickets) {
            // Either the caller flagging a replication run or the landscape enabling replication
            // is enough. In that case only the replication end date is checked, and the per-object
            // DevOps check is skipped.
            if (relatedToReplicationProcess || transport.getLandscape().isEnableReplication()) {
                licenseService.validateReplicationLicenseEndDate(transport.getOrganizationId(), batchMode);
            } else {
                licenseService.validateDevOpsLicenseEndDate(transport.getOrganizationId(), batchMode);
                licenseService.validateDevOpsOrMigrationObjectLicenseByObjectIds(
                    sourceTrackedObjectIds,
                    TicketType.DEVELOPMENT,
                    transport.getLandscapeId(),
                    transport.getOrganizationId(),
                    batchMode
                );
            }
        }
        // This is not an else branch, so a transport with both development and migration tickets
        // gets both sets of checks.
        if (hasMigrationTickets) {
            licenseService.validateMigrationLicenseEndDate(transport.getOrganizationId(), batchMode);
            licenseService.validateDevOpsOrMigrationObjectLicenseByObjectIds(
                sourceTrackedObjectIds,
                TicketType.MIGRATION,
                transport.getLandscapeId(),
                transport.getOrganizationId(),
                batchMode
            );
        }
    }
}
