/*
 * Recognises the correlation ids written by the test message senders and checks that the test run
 * they name belongs to the organization. parseCorrelationId splits the id into its test run id and
 * inbound message id. The check method then rejects incomplete results and looks the run up
 * through TestRunDao.
 */
package com.garravan.irt.testing.polling;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.testing.polling.cpi.dto.ParsedCorrelationId;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Reads the ids that the test message senders put into the correlation id,
 * "<prefix>|<inboundMessageId>|<testRunId>".
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CorrelationIdUtilsService {

    private static final String SEPARATOR = "|";

    private final TestRunDao testRunDao;

    /**
     * Null for a correlation id that is not of that form, i.e. a message no test run sent.
     */
    public ParsedCorrelationId parseCorrelationId(MessageProcessingLog messageProcessingLog) {
        String correlationId = messageProcessingLog != null ? messageProcessingLog.getCorrelationId() : null;
        // splitPreserveAllTokens keeps empty fields, so "IRT||r1" still yields three parts with an
        // empty middle one. A null correlation id gives null parts.
        String[] parts = StringUtils.splitPreserveAllTokens(correlationId, SEPARATOR);
        // The prefix test also accepts "IRT_conf" and any other first part beginning with "IRT".
        if (parts == null || parts.length != 3 || !parts[0].startsWith("IRT")) {
            return null;
        }
        // Blank ids become null, so "IRT| |r1" parses with a null inbound message id and later
        // fails the check.
        return new ParsedCorrelationId(StringUtils.trimToNull(parts[2]), StringUtils.trimToNull(parts[1]));
    }

    public boolean checkIfInboundMessageIdAndTestRunIdAreNotNullAndRegressionTestExists(ParsedCorrelationId parsedCorrelationId, String organizationId) {
        if (parsedCorrelationId == null || parsedCorrelationId.getInboundMessageId() == null || parsedCorrelationId.getTestRunId() == null) {
            return false;
        }
        TestRun testRun = testRunDao.getById(parsedCorrelationId.getTestRunId());
        // A test run of another organization counts as not found.
        boolean exists = testRun != null && StringUtils.equals(testRun.getOrganizationId(), organizationId);
        if (!exists) {
            log.debug("Test run {} of organization {} wasn't found", parsedCorrelationId.getTestRunId(), organizationId);
        }
        return exists;
    }
}
