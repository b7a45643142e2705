/*
 * Checks a batch import request before any of its transports run, and throws
 * IllegalArgumentException at the first broken rule. The request first validates itself. The
 * requested transports are then loaded in one DAO search. Three checks run on that list in order:
 * every requested id was found, all found transports share one landscape, and none already has a
 * batch id. The last two checks only see transports that were found, so the lookup check has to
 * come first for them to cover the whole request.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.request;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.transportprocess.api.dto.BatchImportRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.SetUtils;
import org.springframework.stereotype.Service;

import static java.lang.String.format;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Service
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Slf4j
public class BatchImportRequestConsistencyValidator {

    TransportDao transportDao;

    public void requireThatBatchImportRequestIsConsistent(BatchImportRequest request) {
        log.debug("Validating consistency of batch import request {}", request);

        // Runs before the search, so any rule the request enforces on itself is applied before the
        // database is touched.
        request.validate();

        // The request's batch SQL session flag is passed straight through to the DAO search.
        List<Transport> transportsFoundByIds = transportDao.searchByCriteria(
            TransportSearchCriteria
                .builder(request.getOrganizationId())
                .transportIds(request.getTransportIds())
                .build(),
            request.isUseBatchSqlSession()
        );

        requireThatAllRequestedTransportsAreFound(request, transportsFoundByIds);

        requireThatAllTransportsBelongToTheSameLandscape(transportsFoundByIds);

        requireThatAllTransportsDontHaveBatchIdInitialized(transportsFoundByIds);

        log.debug("Consistency validation of batch import request is done");

    }

    private void requireThatAllRequestedTransportsAreFound(BatchImportRequest request, List<Transport> transportsFoundByIds) {
        // The difference is requested ids minus found ids. For example, requested {a, b, c} with
        // found {a, c} gives {b}, which is reported. Duplicate requested ids collapse in the
        // HashSet, and found transports that weren't requested don't count.
        Set<String> diffBetweenFoundAndRequestedTransportIds = SetUtils.difference(
            new HashSet<>(request.getTransportIds()),
            transportsFoundByIds
                .stream()
                .map(Transport::getId)
                .collect(Collectors.toSet())
        );
        if (!diffBetweenFoundAndRequestedTransportIds.isEmpty()) {
            throw new IllegalArgumentException(format("Some transports from request were not found by ids: %s", String.join(", ", diffBetweenFoundAndRequestedTransportIds)));
        }
    }

    private void requireThatAllTransportsBelongToTheSameLandscape(List<Transport> transportsFoundByIds) {
        // For example, two transports on landscape L1 and one on L2 give {L1, L2}, size 2, which
        // is rejected. An empty list gives size 0 and passes.
        Set<String> landscapeIds = Utils.getValuesSet(transportsFoundByIds, Transport::getLandscapeId);
        if (landscapeIds.size() > 1) {
            throw new IllegalArgumentException(format("Batch import of transports is only possible for transports with the same landscape. But this selection has %d different landscapes", landscapeIds.size()));
        }
    }

    private void requireThatAllTransportsDontHaveBatchIdInitialized(List<Transport> transportsFoundByIds) {
        // A null or blank batch id counts as no batch. A single transport with a non-blank batch
        // id rejects the whole request.
        boolean noneTransportsHaveBatchId = transportsFoundByIds
            .stream()
            .noneMatch(transport -> isNotBlank(transport.getBatchId()));
        if (!noneTransportsHaveBatchId) {
            throw new IllegalArgumentException("Batch import of transports by transport ids is not possible because at least one transport has been already executed in batch. " +
                                                   "Execute batch import by batchId instead");
        }
    }

}
