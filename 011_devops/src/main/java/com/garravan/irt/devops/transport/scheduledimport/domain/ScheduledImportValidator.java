/*
 * Decides whether one transport may be imported on a schedule, returning a result keyed by
 * transport id. Checks run in a fixed order: platform and landscape rules, then importability,
 * then rollback, then item statuses. The first check that fails records its message, marks the
 * result ineligible and stops the evaluation, so a result holds at most one message. A transport
 * that passes every check is marked eligible with an empty message list.
 */
package com.garravan.irt.devops.transport.scheduledimport.domain;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

import static com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants.TRANSPORT_CONTAINS_NOT_IMPORTED_YET_ITEMS_MSG;
import static com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants.TRANSPORT_NOT_POSSIBLE_TO_IMPORT_MSG;
import static com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants.TRANSPORT_POSSIBLE_TO_ROLLBACK_MSG;

@Slf4j
public class ScheduledImportValidator {

    /**
     * The transport, its landscape and the landscape's platform must be non-null; a switch on a
     * null enum throws NullPointerException.
     */
    public static TransportValidationResultForScheduledImport isEligibleForScheduledImport(Transport transport) {
        Landscape landscape = transport.getLandscape();
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport = new TransportValidationResultForScheduledImport(transport.getId());

        // On failure the helper has already added the message and cleared the flag, so the result
        // is returned as it is.
        if (!checkIfLandscapeRelatedToPlatformIsEligible(landscape, transport, transportValidationResultForScheduledImport)) {
            transportValidationResultForScheduledImport.setEligible(false);
            return transportValidationResultForScheduledImport;
        }

        // A transport that cannot be imported is rejected first, before the rollback check is
        // reached.
        if (!transport.isPossibleToImport()) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, TRANSPORT_NOT_POSSIBLE_TO_IMPORT_MSG);
        }

        // A transport that can still be rolled back is rejected.
        if (transport.isPossibleToRollback()) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, TRANSPORT_POSSIBLE_TO_ROLLBACK_MSG);
        }

        // Despite the helper's name, this rejects the transport when some non-source item has any
        // status other than NOT_IMPORTED_YET.
        if (checkIfNotImportedYetTransportItemsExist(transport)) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, TRANSPORT_CONTAINS_NOT_IMPORTED_YET_ITEMS_MSG);
        }

        transportValidationResultForScheduledImport.setEligible(true);
        return transportValidationResultForScheduledImport;
    }

    /**
     * Returns the same result object it was given, so each check in the caller can return its
     * output directly; the message is also logged at debug level.
     */
    private static TransportValidationResultForScheduledImport addErrorMessageAndSetIneligible(
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport,
        String errorMessage
    ) {
        transportValidationResultForScheduledImport
            .getValidationErrorMessages()
            .add(errorMessage);

        transportValidationResultForScheduledImport.setEligible(false);
        log.debug(errorMessage);
        return transportValidationResultForScheduledImport;
    }

    /**
     * CPI and API_MANAGEMENT landscapes must carry a composite landscape id. PRO landscapes must
     * use Integrated Transport Management and also be binary. Every other platform is rejected.
     */
    private static boolean checkIfLandscapeRelatedToPlatformIsEligible(
        Landscape landscape,
        Transport transport,
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport
    ) {
        switch (landscape.getPlatform()) {
            case CPI:
            case API_MANAGEMENT:
                // isBlank treats null, empty and whitespace-only ids alike, so each of them fails
                // this check.
                if (StringUtils.isBlank(landscape.getCompositeLandscapeId())) {
                    addErrorMessageAndSetIneligible(
                        transportValidationResultForScheduledImport,
                        String.format(ScheduledImportConstants.LANDSCAPE_NOT_SUPPORTED_ERROR_MSG, transport.getTechnicalTransportId(), landscape.getPlatform())
                    );
                    return false;
                }
                return true;
            case PRO:
                // ITM is checked before binary, so a landscape failing both reports only the ITM
                // message.
                if (!landscape.isUseIntegratedTransportManagement()) {
                    addErrorMessageAndSetIneligible(
                        transportValidationResultForScheduledImport,
                        String.format(ScheduledImportConstants.LANDSCAPE_NOT_WITH_ITM_ERROR_MSG, landscape.getName(), landscape.getPlatform())
                    );
                    return false;
                }
                if (!landscape.isBinary()) {
                    addErrorMessageAndSetIneligible(
                        transportValidationResultForScheduledImport,
                        String.format(ScheduledImportConstants.PI_NON_BINARY, landscape.getName(), landscape.getPlatform())
                    );
                    return false;
                }
                return true;
            default:
                addErrorMessageAndSetIneligible(
                    transportValidationResultForScheduledImport,
                    String.format(ScheduledImportConstants.NOT_SUPPORTED_PLATFORM_ERROR_MSG, landscape.getPlatform())
                );
                return false;
        }
    }

    /**
     * Source items are ignored. With items [source item, non-source item in NOT_IMPORTED_YET] the
     * result is false and the transport passes; with no items, or only source items, it is also
     * false. Each non-source item needs a non-null status, because equals is called on it.
     */
    private static boolean checkIfNotImportedYetTransportItemsExist(Transport transport) {
        return transport.getTransportItems().stream().
            filter(transportItem -> !transportItem.isSourceTransportItem()).
            anyMatch(transportItem -> !transportItem.getStatus().equals(TransportItemStatus.NOT_IMPORTED_YET));
    }


}
