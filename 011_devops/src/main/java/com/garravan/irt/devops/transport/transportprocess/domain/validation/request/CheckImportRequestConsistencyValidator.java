/*
 * Checks a check-import request before it runs, and throws IllegalArgumentException when it
 * doesn't fit. The request validates itself first, and the requested transports are then loaded in
 * one DAO search. Every requested id must have been found. Every found transport must also sit on
 * a PI landscape that does not use integrated transport management. Each error message lists the
 * offending ids, so the caller sees exactly which transports failed a rule.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.request;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.transportprocess.api.dto.CheckImportRequest;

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

@Service
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Slf4j
public class CheckImportRequestConsistencyValidator {

    TransportDao transportDao;

    public void requireThatCheckImportRequestIsConsistent(CheckImportRequest request) {
        log.debug("Validating consistency of check import request {}", request);

        request.validate();

        List<Transport> transportsFoundByIds = transportDao.searchByCriteria(
            TransportSearchCriteria
                .builder(request.getOrganizationId())
                .transportIds(request.getTransportIds())
                .build(),
            request.isUseBatchSqlSession()
        );

        // Only the id list is passed here, because no other field of the request is needed for
        // this check.
        requireThatAllRequestedTransportsAreFound(request.getTransportIds(), transportsFoundByIds);

        requireThatAllTransportsArePiFileTransportsAndLandscapeHasExternalTransportManagement(transportsFoundByIds);

        log.debug("Consistency validation of check import request is done");
    }


    private void requireThatAllRequestedTransportsAreFound(List<String> transportIdsInRequest, List<Transport> transportsFoundByIds) {
        // Requested ids go into a set first. For example, {t1, t1, t2} becomes {t1, t2}, and if
        // only t1 is found, the difference {t2} is reported.
        Set<String> diffBetweenFoundAndRequestedTransportIds = SetUtils.difference(
            new HashSet<>(transportIdsInRequest),
            transportsFoundByIds
                .stream()
                .map(Transport::getId)
                .collect(Collectors.toSet())
        );
        if (!diffBetweenFoundAndRequestedTransportIds.isEmpty()) {
            throw new IllegalArgumentException(format("Some transports from request were not found by ids: %s", String.join(", ", diffBetweenFoundAndRequestedTransportIds)));
        }
    }

    private void requireThatAllTransportsArePiFileTransportsAndLandscapeHasExternalTransportManagement(List<Transport> transportsFoundByIds) {
        // A transport fails if its landscape platform isn't PI, or if it is PI but uses integrated
        // transport management. Failures are reported by technical transport id rather than by the
        // id used in the request.
        List<String> technicalTransportIdsThatDonNotMatchCriteria = transportsFoundByIds
            .stream()
            .filter(transport ->
                        !transport.getLandscape().getPlatform().isPi() ||
                            transport.getLandscape().isUseIntegratedTransportManagement()
            )
            .map(Transport::getTechnicalTransportId)
            .collect(Collectors.toList());
        if (!technicalTransportIdsThatDonNotMatchCriteria.isEmpty()) {
            throw new IllegalArgumentException(format(
                "Some transports from request aren't related to PI landscape with external transport management: %s",
                String.join(", ", technicalTransportIdsThatDonNotMatchCriteria)
            ));
        }
    }

}
