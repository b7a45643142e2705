/*
 * Turns each exported element into a model object and inserts test cases the organization doesn't
 * already hold under the same id. An element already of the target type is cast. JSON text or
 * bytes are parsed. Anything else, such as a map, is converted by Jackson. A template is split
 * into its test cases, and each goes through the single-test-case import after the template's
 * organization has been filled in. One shared ObjectMapper serves both conversion and reading the
 * organization id.
 */
package com.garravan.irt.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TestingTemplate;
import com.garravan.irt.dao.daowrapper.TestCaseDao;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Imports test cases and testing templates exported from the old system, one element of the
 * exported list per call; route bean transferringService. An element is the exported object
 * itself or its JSON (text or map).
 */
@Slf4j
@Service("transferringService")
public class TransferringService {

    /**
     * Recorded as the creator when the export names none.
     */
    private static final String SYSTEM_USER = "SYSTEM";

    private final TestCaseDao testCaseDao;
    /**
     * Unknown properties are ignored, so fields of the exported JSON that the model lacks don't
     * fail the import. findAndRegisterModules adds any Jackson modules found on the classpath.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
        .findAndRegisterModules()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    public TransferringService(TestCaseDao testCaseDao) {
        this.testCaseDao = testCaseDao;
    }

    /**
     * Inserts the test case unless the organization already has one with its id; true when it
     * was inserted.
     */
    public boolean importTestCasesFromOldSystem(@Body Object exportedTestCase) {
        TestCase testCase = convert(exportedTestCase, TestCase.class);
        if (testCase.getOrganizationId() == null) {
            // the model ignores organizationId in JSON, so it is read from the exported JSON itself
            testCase.setOrganizationId(exportedOrganizationId(exportedTestCase));
        }
        // The organization must be known after both attempts, because the duplicate search and the
        // insert are scoped by it.
        if (testCase.getOrganizationId() == null) {
            throw new ApplicationException("Test case {} names no organization", testCase.getId());
        }
        // Only a test case that already has an id is checked for a duplicate within its
        // organization.
        if (testCase.getId() != null) {
            TestCaseSearchCriteria criteria = new TestCaseSearchCriteria(testCase.getOrganizationId());
            criteria.setTestCaseIds(Collections.singletonList(testCase.getId()));
            if (CollectionUtils.isNotEmpty(testCaseDao.searchByCriteria(criteria, false))) {
                log.info("Test case {} was imported before, skipped", testCase.getId());
                return false;
            }
        } else {
            // A test case without an id gets a random UUID and skips the duplicate check, so
            // importing the same id-less element twice inserts two rows.
            testCase.setId(UUID.randomUUID().toString());
        }
        if (testCase.getCreationDate() == null) {
            testCase.setCreationDate(new Date());
        }
        if (testCase.getCreatedBy() == null) {
            testCase.setCreatedBy(SYSTEM_USER);
        }
        // Called right before the insert so the stored row reflects the additional data as it
        // stands at this point.
        testCase.serializeAdditionalData();
        testCaseDao.insert(testCase, false);
        log.info("Test case {} ({}) imported from the old system", testCase.getId(), testCase.getTitle());
        return true;
    }

    /**
     * Imports the test cases of the template (those not imported before); returns how many were
     * inserted. The template itself has no table in this schema, so only its test cases are kept.
     */
    public int importTestingTemplatesFromOldSystem(@Body Object exportedTestingTemplate) {
        TestingTemplate testingTemplate = convert(exportedTestingTemplate, TestingTemplate.class);
        int importedCount = 0;
        // A template without a test case list imports nothing and returns 0.
        if (testingTemplate.getTestCases() != null) {
            for (TestCase testCase : testingTemplate.getTestCases()) {
                // A test case's own organization takes priority; the template's organization only
                // fills the gap.
                if (testCase.getOrganizationId() == null) {
                    testCase.setOrganizationId(testingTemplate.getOrganizationId());
                }
                // Each test case here is already a TestCase, so convert casts it and
                // exportedOrganizationId returns null. An exception from one test case ends the
                // loop and propagates.
                if (importTestCasesFromOldSystem(testCase)) {
                    importedCount++;
                }
            }
        }
        log.info("Testing template {} from the old system: {} test case(s) imported", testingTemplate.getTitle(), importedCount);
        return importedCount;
    }

    private String exportedOrganizationId(Object exported) {
        // A model object carries no exported JSON, so there is nothing more to read than its own
        // field, which the caller has already checked.
        if (exported instanceof TestCase) {
            return null;
        }
        try {
            JsonNode tree = exported instanceof String json ? objectMapper.readTree(json)
                : exported instanceof byte[] json ? objectMapper.readTree(json) : objectMapper.valueToTree(exported);
            // Only a top-level textual organizationId counts. A number or an object under that key
            // gives null.
            JsonNode organizationId = tree.get("organizationId");
            return organizationId != null && organizationId.isTextual() ? organizationId.asText() : null;
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        }
    }

    private <T> T convert(Object exported, Class<T> type) {
        // A null body is rejected before any type test.
        if (exported == null) {
            throw new ApplicationException("Nothing to import");
        }
        if (type.isInstance(exported)) {
            // The element is returned as is, not copied, so later changes to the test case also
            // change the caller's object.
            return type.cast(exported);
        }
        try {
            if (exported instanceof String json) {
                return objectMapper.readValue(json, type);
            }
            if (exported instanceof byte[] json) {
                return objectMapper.readValue(json, type);
            }
            // Maps and other non-text objects are converted by Jackson without going through a
            // JSON string.
            return objectMapper.convertValue(exported, type);
        } catch (IOException | IllegalArgumentException ex) {
            // Both parse and conversion failures are wrapped, with the target type's simple name
            // and the cause kept.
            throw new ApplicationException(String.format("Can't read the exported %s: %s", type.getSimpleName(), ex.getMessage()), ex);
        }
    }
}
