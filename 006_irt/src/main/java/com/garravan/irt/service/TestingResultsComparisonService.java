/*
 * Called as a Camel bean with a test run result id as the body. It loads the result, its stored
 * actual payload and the payload of its expected message, compares them with DiffReportBuilder,
 * and writes SUCCESS or FAILED back onto the result. The readiness checks throw before any status
 * is written. A missing expected payload is saved as FAILED without a report. The comparison
 * options come from the test configuration kept in the additional data of the result's test run.
 */
package com.garravan.irt.service;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.comparator.DiffReportBuilder;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.TestRunResultIsNotReadyForComparisonException;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;

import java.util.Collections;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.springframework.stereotype.Service;

/**
 * Compares a received test run result with the expected (recorded) message; route bean
 * testingResultsComparisonService of the message comparison router.
 */
@Slf4j
@Service("testingResultsComparisonService")
@RequiredArgsConstructor
public class TestingResultsComparisonService {

    private final TestRunResultDao testRunResultDao;
    private final TestRunDao testRunDao;
    private final MessageDao messageDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * SUCCESS when the payloads are equal under the test configuration (XML attributes ignored,
     * whitespace trimmed, expected encoding used, as configured), FAILED when they differ or no
     * expected message belongs to the result. Throws TestRunResultIsNotReadyForComparisonException
     * while the result is not received yet or its payload is not stored.
     */
    public DiffReport compareTestRunResult(@Body String testRunResultId) {
        log.debug("#compareTestRunResult: {}", testRunResultId);
        // An unknown id returns null without saving anything or throwing.
        TestRunResult testRunResult = testRunResultDao.getById(testRunResultId, false);
        if (testRunResult == null) {
            log.warn("Test run result {} not found, nothing to compare", testRunResultId);
            return null;
        }
        // Both conditions must hold: status RECEIVED and a payload id set. Otherwise the not-ready
        // exception is thrown and the result is left untouched.
        if (testRunResult.getRunStatus() != RunStatus.RECEIVED || testRunResult.getPayloadId() == null) {
            throw new TestRunResultIsNotReadyForComparisonException(String.format(
                "Test run result %s is not received yet (status %s)", testRunResultId, testRunResult.getRunStatus()));
        }
        String organizationId = testRunResult.getOrganizationId();
        // The actual payload is looked up within the result's organization. If the id exists but
        // the entry can't be found, the result is still treated as not ready.
        BlobStoreEntry actualPayload = blobStoreEntryDao.getByIdAndOrganizationId(testRunResult.getPayloadId(), organizationId, false);
        if (actualPayload == null) {
            throw new TestRunResultIsNotReadyForComparisonException(String.format("Payload of test run result %s is not stored yet", testRunResultId));
        }
        // The expected message is read by id alone. Its payload is then looked up with the
        // result's organization id, so a payload outside that organization comes back null.
        Message expectedMessage = testRunResult.getExpectedMessageId() != null ? messageDao.selectById(testRunResult.getExpectedMessageId()) : null;
        BlobStoreEntry expectedPayload = expectedMessage != null && expectedMessage.getPayloadId() != null
            ? blobStoreEntryDao.getByIdAndOrganizationId(expectedMessage.getPayloadId(), organizationId, false)
            : null;
        // Covers every way the expected side can be missing: no expected message id, message not
        // found, message without a payload id, or payload not found. Each is recorded as FAILED
        // and returns null instead of a report.
        if (expectedPayload == null) {
            log.debug("Test run result {} has no expected message", testRunResultId);
            saveResultStatus(testRunResult, ResultStatus.FAILED);
            return null;
        }

        IntegrationObject.TestConfiguration testConfiguration = findTestConfiguration(testRunResult.getTestRunId());
        ComparisonParameters comparisonParameters = new ComparisonParameters();
        // Each payload starts with its own stored encoding. The test configuration may then
        // replace the actual one.
        comparisonParameters.setExpectedMessageEncoding(expectedPayload.getEncoding());
        comparisonParameters.setActualMessageEncoding(actualPayload.getEncoding());
        // Without a test run or a used test configuration, the attribute and whitespace options
        // keep the ComparisonParameters defaults.
        if (testConfiguration != null) {
            comparisonParameters.setIgnoreXmlAttributes(testConfiguration.isIgnoreXmlAttributes());
            comparisonParameters.setTrimWhitespacesInXml(testConfiguration.isTrimWhitespacesInXmlBeforeComparison());
            if (testConfiguration.isUseExpectedMessageEncodingDuringComparison()) {
                // For example, if expected is ISO-8859-1, actual is UTF-8 and the flag is on, both
                // payloads are read as ISO-8859-1.
                comparisonParameters.setActualMessageEncoding(expectedPayload.getEncoding());
            }
        }
        byte[] expectedBytes = expectedPayload.getDecompressedPayload();
        // The file type comes from the expected side only: the message's stored type if set,
        // otherwise detection on the expected bytes. The actual payload's type is never consulted.
        FileType fileType = expectedMessage.getMessageType() != null
            ? expectedMessage.getMessageType()
            : DocumentHelper.identifyFileType(expectedBytes);
        DiffReport diffReport = DiffReportBuilder.build(
            expectedBytes, actualPayload.getDecompressedPayload(), fileType, testRunResult.getEntityTitle(), null,
            comparisonParameters, Collections.emptyList(), false
        );
        // Any difference at all marks the result FAILED; only an empty difference list gives
        // SUCCESS.
        saveResultStatus(testRunResult, diffReport.hasDifferences() ? ResultStatus.FAILED : ResultStatus.SUCCESS);
        log.debug("Test run result {} compared: {} difference(s)", testRunResultId, diffReport.getDifferences().size());
        return diffReport;
    }

    private IntegrationObject.TestConfiguration findTestConfiguration(String testRunId) {
        TestRun testRun = testRunId != null ? testRunDao.getById(testRunId) : null;
        // Returns null when there is no test run id or the run isn't found, which leaves the
        // comparison defaults in place.
        return testRun != null ? testRun.getDeserializedAdditionalData().getUsedTestConfiguration() : null;
    }

    /**
     * Changes the passed object in place and persists it, so the caller's instance also carries
     * the new status.
     */
    private void saveResultStatus(TestRunResult testRunResult, ResultStatus resultStatus) {
        testRunResult.setResultStatus(resultStatus);
        testRunResultDao.update(testRunResult, false);
    }
}
