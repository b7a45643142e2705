/*
 * Validates a transport and stores the result. The id-based entry loads the transport with its
 * links for the organization and always enforces the status gate. The object-based entry lets the
 * caller skip that gate. After the validator runs, every item and then the transport itself are
 * written through the DAO, and the batch flag is passed to each write. The status gate is public
 * so other operations can reuse it with their own name in the error message.
 */
package com.garravan.irt.devops.transport.validation;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.TransportSearchService;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import static com.garravan.irt.common.model.enumeration.TransportStatus.CREATED;
import static com.garravan.irt.common.model.enumeration.TransportStatus.IN_PROGRESS;
import static com.garravan.irt.common.model.enumeration.TransportStatus.WAITING_FOR_APPROVAL;

@Slf4j
@Service
@RequiredArgsConstructor
public class TransportValidationService {

    private final TransportDao transportDao;
    private final TransportSearchService transportSearchService;
    private final TransportValidator transportValidator;

    public boolean validateTransport(String id, String organizationId, boolean batchMode) {
        log.debug("#validateTransport(String id, String organizationId): {}, {}, {}", id, organizationId, batchMode);

        Transport transport = transportSearchService.getTransportByIdWithLinks(id, organizationId);

        return validateTransport(transport, true, batchMode);
    }

    public boolean validateTransport(Transport transport, boolean checkIfItIsPossibleToPerformValidation, boolean batchMode) {
        log.debug("#validateTransport(Transport transport, boolean batchMode): {}, {}", transport, batchMode);

        if (checkIfItIsPossibleToPerformValidation) {
            validateIfItIsPossibleToPerformOperation(transport, "'Validate Transport'");
        }

        // Items are written whether or not the result is valid, and each item serializes its
        // additional data just before its update call.
        TransportValidationResult validationResult = transportValidator.validateTransport(transport);

        for (TransportItem transportItem : transport.getTransportItems()) {
            transportItem.serializeAdditionalData();
            transportDao.updateTransportItem(transportItem, batchMode);
        }

        // The flag is set only after the item loop, and it is the same value returned to the
        // caller.
        transport.setValid(validationResult.isValid());

        transportDao.update(transport, batchMode);

        return validationResult.isValid();
    }

    public void validateIfItIsPossibleToPerformOperation(Transport transport, String operationName) {
        Landscape landscape = transport.getLandscape();
        // Because && binds tighter than ||, this throws in two cases: approval is required and the
        // status is neither CREATED nor WAITING_FOR_APPROVAL, or approval is not required and the
        // status is not IN_PROGRESS. For example, approval required with status IN_PROGRESS
        // throws.
        if (!Arrays.asList(CREATED, WAITING_FOR_APPROVAL).contains(transport.getStatus()) && landscape.isRequireTransportApproval()
            || (!IN_PROGRESS.equals(transport.getStatus()) && !landscape.isRequireTransportApproval())) {
            throw new ApplicationException(
                String.format(
                    "%s operation available:\n" +
                        "1. If Transport requires approval and its status is CREATED or WAITING_FOR_APPROVAL.\n" +
                        "2. If Transport doesn't require approval and its status is IN_PROGRESS.\n" +
                        "But Transport %s %s approval and has status %s.",
                    operationName,
                    transport.getTechnicalTransportId(),
                    landscape.isRequireTransportApproval() ? "requires" : "doesn't require",
                    transport.getStatus()
                )
            );
        }
    }
}
