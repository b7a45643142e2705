// Stand-in for the SAP client library (com.garravan.integration, not served): the business documents (interchanges) API of TPM, read from the file stand-in of the tenant.
package com.garravan.integration.tpm.client.b2bscenario;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.tpm.entity.AbstractInterchange;
import com.garravan.integration.tpm.entity.ErrorDetails;
import com.garravan.integration.tpm.entity.Interchange;
import com.garravan.integration.tpm.entity.InterchangeRequest;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Files of the tenant stand-in: interchanges/<id>.json, interchange-payloads/<payloadId> (the
 * payload bytes) and interchange-error-details/<interchangeId>.json.
 */
public class BusinessDocumentsClient extends BaseClient {

    public static final String INTERCHANGES = "interchanges";
    public static final String INTERCHANGE_PAYLOADS = "interchange-payloads";
    public static final String INTERCHANGE_ERROR_DETAILS = "interchange-error-details";

    public BusinessDocumentsClient(HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    /**
     * The interchanges that started in the request's date range and match every criterion it
     * sets, the earliest first.
     */
    public List<Interchange> searchInterchanges(RequestContext requestContext, InterchangeRequest request) {
        return store().readAll(host(requestContext), INTERCHANGES, Interchange.class).stream()
            .filter(interchange -> startedWithin(interchange, request.getLeftBoundDate(), request.getRightBoundDate()))
            .filter(interchange -> matches(request.getOverallStatus(), interchange.getOverallStatus())
                && matches(request.getAgreedSenderIdentiferAtSenderSide(), interchange.getAgreedSenderIdentiferAtSenderSide())
                && matches(request.getAgreedSenderIdentiferQualifierAtSenderSide(), interchange.getAgreedSenderIdentiferQualifierAtSenderSide())
                && matches(request.getAgreedReceiverIdentiferAtSenderSide(), interchange.getAgreedReceiverIdentiferAtSenderSide())
                && matches(request.getAgreedReceiverIdentiferQualifierAtSenderSide(), interchange.getAgreedReceiverIdentiferQualifierAtSenderSide())
                && matches(request.getAgreedSenderIdentiferAtReceiverSide(), interchange.getAgreedSenderIdentiferAtReceiverSide())
                && matches(request.getAgreedSenderIdentiferQualifierAtReceiverSide(), interchange.getAgreedSenderIdentiferQualifierAtReceiverSide())
                && matches(request.getAgreedReceiverIdentiferAtReceiverSide(), interchange.getAgreedReceiverIdentiferAtReceiverSide())
                && matches(request.getAgreedReceiverIdentiferQualifierAtReceiverSide(), interchange.getAgreedReceiverIdentiferQualifierAtReceiverSide())
                && matches(request.getSenderAdapterType(), interchange.getSenderAdapterType())
                && matches(request.getSenderDocumentStandard(), interchange.getSenderDocumentStandard())
                && matches(request.getSenderMessageType(), interchange.getSenderMessageType())
                && matches(request.getReceiverDocumentStandard(), interchange.getReceiverDocumentStandard())
                && matches(request.getReceiverMessageType(), interchange.getReceiverMessageType()))
            .sorted(Comparator.comparing(Interchange::getStartedAt, Comparator.nullsLast(Comparator.naturalOrder())))
            .collect(Collectors.toList());
    }

    public byte[] downloadPayload(RequestContext requestContext, String payloadId) {
        return store().readBytes(host(requestContext), INTERCHANGE_PAYLOADS, payloadId)
            .orElseThrow(() -> notFound(String.format("Interchange payload %s", payloadId)));
    }

    public ErrorDetails getLastErrorDetailsByInterchangeId(RequestContext requestContext, String interchangeId) {
        return store().read(host(requestContext), INTERCHANGE_ERROR_DETAILS, interchangeId, ErrorDetails.class)
            .orElseThrow(() -> notFound(String.format("Error details of interchange %s", interchangeId)));
    }

    /**
     * From the left bound (inclusive) to the right bound (exclusive, when there is one).
     */
    static boolean startedWithin(AbstractInterchange interchange, Date leftBoundDate, Date rightBoundDate) {
        Date startedAt = interchange.getStartedAt();
        if (startedAt == null) {
            return false;
        }
        return (leftBoundDate == null || !startedAt.before(leftBoundDate))
            && (rightBoundDate == null || startedAt.before(rightBoundDate));
    }

    private static boolean matches(String criterion, String value) {
        return criterion == null || criterion.equals(value);
    }
}
