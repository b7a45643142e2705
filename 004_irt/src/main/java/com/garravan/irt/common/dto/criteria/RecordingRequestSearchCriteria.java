/*
 * Filters recording requests within one organization by integration object ids, testing template
 * ids, test run ids, request ids and statuses, plus the testRunIdNull flag. A single integration
 * object id can be given to the seven-argument constructor or to setIntegrationObjectId. Both wrap
 * that id into the integrationObjectIds list that the Lombok accessors read and write.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.RecordingStatus;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class RecordingRequestSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> integrationObjectIds;
    private List<String> testingTemplateIds;
    private List<String> testRunIds;
    private List<String> recordingRequestIds;
    private List<RecordingStatus> recordingStatuses;
    /**
     * This flag is a primitive, so it defaults to false and is never null.
     */
    private boolean testRunIdNull;

    public RecordingRequestSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public RecordingRequestSearchCriteria(String organizationId,
                                          String integrationObjectId,
                                          List<String> testingTemplateIds,
                                          List<String> testRunIds,
                                          List<String> recordingRequestIds,
                                          List<RecordingStatus> recordingStatuses,
                                          boolean testRunIdNull) {
        super(organizationId);
        // A non-null id becomes an immutable one-element list; for example, "io1" gives ["io1"]. A
        // null id leaves the field null rather than an empty list.
        this.integrationObjectIds = integrationObjectId != null ? Collections.singletonList(integrationObjectId) : null;
        this.testingTemplateIds = testingTemplateIds;
        this.testRunIds = testRunIds;
        this.recordingRequestIds = recordingRequestIds;
        this.recordingStatuses = recordingStatuses;
        this.testRunIdNull = testRunIdNull;
    }

    /**
     * Replaces the whole list with one id, the same way the constructor does. The Lombok-generated
     * setIntegrationObjectIds sets a full list instead.
     */
    public void setIntegrationObjectId(String integrationObjectId) {
        this.integrationObjectIds = integrationObjectId != null ? Collections.singletonList(integrationObjectId) : null;
    }

    /**
     * Copies each field from the old instance. The lists are shared by reference, and a list built
     * from a single id stays immutable in the copy too.
     */
    public static RecordingRequestSearchCriteria copyRecordingRequestSearchCriteria(RecordingRequestSearchCriteria oldRecordingRequestSearchCriteria) {
        RecordingRequestSearchCriteria newRecordingRequestSearchCriteria = new RecordingRequestSearchCriteria(oldRecordingRequestSearchCriteria.getOrganizationId());
        newRecordingRequestSearchCriteria.setIntegrationObjectIds(oldRecordingRequestSearchCriteria.getIntegrationObjectIds());
        newRecordingRequestSearchCriteria.setTestingTemplateIds(oldRecordingRequestSearchCriteria.getTestingTemplateIds());
        newRecordingRequestSearchCriteria.setTestRunIds(oldRecordingRequestSearchCriteria.getTestRunIds());
        newRecordingRequestSearchCriteria.setRecordingRequestIds(oldRecordingRequestSearchCriteria.getRecordingRequestIds());
        newRecordingRequestSearchCriteria.setRecordingStatuses(oldRecordingRequestSearchCriteria.getRecordingStatuses());
        newRecordingRequestSearchCriteria.setTestRunIdNull(oldRecordingRequestSearchCriteria.isTestRunIdNull());
        return newRecordingRequestSearchCriteria;
    }
}
