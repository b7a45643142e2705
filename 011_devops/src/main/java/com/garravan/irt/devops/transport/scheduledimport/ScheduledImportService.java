/*
 * Two Camel-bound steps. The first reads the organizationId and batchMode headers and lists that
 * organization's due landscapes. The second takes one landscape as the message body and processes
 * it. For each landscape, active transports not yet batched are checked for eligibility and put
 * into one batch import request run as SYSTEM. Each transport is then licence-checked and saved
 * either with the batch id or with the refusal message. Finally the landscape's schedule is
 * cleared, and batchMode is passed unchanged to every DAO call.
 */
package com.garravan.irt.devops.transport.scheduledimport;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.scheduledimport.domain.ScheduledImportValidator;
import com.garravan.irt.devops.transport.scheduledimport.domain.TransportValidationResultForScheduledImport;
import com.garravan.irt.devops.transport.transportprocess.api.dto.BatchImportRequest;
import com.garravan.irt.devops.transport.transportprocess.domain.validation.operation.TransportLicenseValidator;
import com.garravan.irt.devops.transport.transportprocess.domain.validation.request.BatchImportRequestConsistencyValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.springframework.stereotype.Service;

/**
 * Steps of ScheduledImportRouter: finds the landscapes whose scheduled import time has come and
 * puts their eligible transports into one batch import executed by the system user.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ScheduledImportService {

    /**
     * Used for both user arguments of the batch request and as importedBy of every batched
     * transport.
     */
    public static final String SYSTEM_USER = "SYSTEM";

    private final LandscapeDao landscapeDao;
    private final TransportDao transportDao;
    private final TicketDao ticketDao;
    private final BatchImportRequestConsistencyValidator batchImportRequestConsistencyValidator;
    private final TransportLicenseValidator transportLicenseValidator;

    /**
     * Not archived landscapes of the organization with a scheduled import time that has passed.
     */
    public List<Landscape> retrieveLandscapesRelatedToScheduledImportPerOrg(
        @Header("organizationId") String organizationId,
        @Header("batchMode") boolean batchMode
    ) {
        // Taken once, so every landscape is compared against the same instant.
        Date now = new Date();
        // A time equal to now counts as due, because only later times are excluded; for example, a
        // landscape scheduled at 10:00 and checked at 10:00 is selected. A null time means nothing
        // is scheduled.
        return landscapeDao.searchByCriteria(new LandscapeSearchCriteria(organizationId), batchMode)
            .stream()
            .filter(landscape -> !landscape.isArchived())
            .filter(landscape -> landscape.getScheduledTransportsExecutionTime() != null
                && !landscape.getScheduledTransportsExecutionTime().after(now))
            .toList();
    }

    /**
     * Eligible transports that pass the licence check get the batch id of the run; a refused one
     * keeps the refusal as its error message. The landscape's schedule is cleared afterwards.
     */
    public void executeImportsInLandscape(@Body Landscape landscape, @Header("batchMode") boolean batchMode) {
        List<Transport> eligibleTransports = new ArrayList<>();
        List<Transport> transports = transportDao.searchByCriteria(
            TransportSearchCriteria.builder(landscape.getOrganizationId()).landscapeId(landscape.getId()).active(true).build(),
            batchMode
        );
        for (Transport transport : transports) {
            // A transport that already has a batch id is left alone, so it never joins a second
            // batch.
            if (transport.getBatchId() != null) {
                log.debug("Transport {} is already in batch {}", transport.getTechnicalTransportId(), transport.getBatchId());
                continue;
            }
            // Set before the eligibility check, so the check and the later save see this landscape
            // on the transport.
            transport.setLandscape(landscape);
            TransportValidationResultForScheduledImport validationResult = ScheduledImportValidator.isEligibleForScheduledImport(transport);
            if (validationResult.isEligible()) {
                eligibleTransports.add(transport);
            } else {
                log.info("Transport {} is skipped by the scheduled import: {}", transport.getTechnicalTransportId(), validationResult.getValidationErrorMessages());
            }
        }

        // With nothing eligible, no request is built, but the schedule is still cleared below.
        if (!eligibleTransports.isEmpty()) {
            BatchImportRequest batchImportRequest = BatchImportRequest.create(
                eligibleTransports.stream().map(Transport::getId).toList(),
                false,
                SYSTEM_USER,
                SYSTEM_USER,
                landscape.getOrganizationId(),
                batchMode
            );
            // If this throws, nothing below runs: no transport is batched and the schedule stays
            // set, so the landscape is still due next time.
            batchImportRequestConsistencyValidator.requireThatBatchImportRequestIsConsistent(batchImportRequest);
            for (Transport transport : eligibleTransports) {
                addToBatchIfLicensed(transport, batchImportRequest.getBatchId(), batchMode);
            }
            // Counts only transports that now carry this batch id; for example, 5 eligible
            // transports with 2 refused logs 3.
            long batched = eligibleTransports.stream().filter(transport -> batchImportRequest.getBatchId().equals(transport.getBatchId())).count();
            log.info("Scheduled import of landscape {}: {} transport(s) in batch {}", landscape.getName(), batched, batchImportRequest.getBatchId());
        }

        // the scheduled run is done
        landscape.setScheduledTransportsExecutionTime(null);
        // Cleared whether or not anything was batched, so ineligible or refused transports wait
        // for the next schedule.
        landscapeDao.update(landscape, batchMode);
    }

    /**
     * Loads the transport's tickets and runs the licence check, then always saves the transport
     * with either the batch assignment or the refusal message.
     */
    private void addToBatchIfLicensed(Transport transport, String batchId, boolean batchMode) {
        // Ticket ids not found for the transport's organization come back null and are dropped;
        // the rest are appended before the licence check runs.
        transportDao.getTicketIdsByTransportId(transport.getId(), batchMode).stream()
            .map(ticketId -> ticketDao.getByIdAndOrganizationId(ticketId, transport.getOrganizationId(), batchMode))
            .filter(Objects::nonNull)
            .forEach(transport.getTickets()::add);
        try {
            transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport, false);
            // Reached only when the check did not throw; a refused transport keeps a null batch
            // id.
            transport.setBatchId(batchId);
            transport.setImportedBy(SYSTEM_USER);
            // Clears an error message left by an earlier refused run.
            transport.getDeserializedAdditionalData().setTransportProcessErrorMessage(null);
        } catch (LicenseException ex) {
            log.warn("Scheduled import of transport {} is refused: {}", transport.getTechnicalTransportId(), ex.getMessage());
            transport.getDeserializedAdditionalData().setTransportProcessErrorMessage(ex.getMessage());
        }
        // Writes the changed deserialized data back before the update, so the cleared or new
        // message is stored on both paths.
        transport.serializeAdditionalData();
        transportDao.update(transport, batchMode);
    }
}
