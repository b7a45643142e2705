/*
 * Holds the filter values and loading flags for a search over integration objects in one
 * organization, whose id goes to AbstractEntitySearchCriteria. Instances come from three places:
 * the one-argument constructor plus setters, builder(organizationId), which fixes the organization
 * before the other builder calls, or copyIntegrationObjectSearchCriteria, which duplicates an
 * existing instance field by field. Lombok generates the getters, setters and toString for every
 * field declared here.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IntegrationObjectSearchCriteria extends AbstractEntitySearchCriteria {
    private String agentId;
    private List<String> integrationObjectIds;
    private List<String> integrationObjectHashes;
    private List<String> trackedObjectGroupIds;
    private IntegrationObjectType objectType;
    /**
     * Starts at 0 only when the one-argument constructor is used. The builder constructor
     * overwrites it with whatever it is given, so a builder that never calls minTestCaseCount
     * leaves it null.
     */
    private Integer minTestCaseCount = 0;
    /**
     * Boxed so it can stay null, unlike the primitive flags below, which start false in both
     * constructors unless set.
     */
    private Boolean deleted;
    private boolean initObjectData;
    private boolean initTestConfiguration;
    private boolean initRecordingConfiguration;
    private boolean countRecordingRequests;
    private MessageHeaderID header;
    private List<String> scenarioIds;
    /**
     * Not a parameter of the builder constructor, so it can only be set through setTechnicalName.
     * It starts null on built instances, and toBuilder does not carry it over.
     */
    private String technicalName;

    public IntegrationObjectSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok generates the builder from this constructor under the name hiddenBuilder, plus an
     * instance toBuilder method that seeds a builder from the current values of these parameters.
     */
    @Builder(toBuilder = true, builderMethodName = "hiddenBuilder")
    public IntegrationObjectSearchCriteria(
        String organizationId,
        String agentId,
        List<String> integrationObjectIds,
        List<String> integrationObjectHashes,
        List<String> trackedObjectGroupIds,
        IntegrationObjectType objectType,
        Integer minTestCaseCount,
        Boolean deleted,
        boolean initObjectData,
        boolean initTestConfiguration,
        boolean initRecordingConfiguration,
        boolean countRecordingRequests,
        MessageHeaderID header,
        List<String> scenarioIds) {
        super(organizationId);
        this.agentId = agentId;
        this.integrationObjectIds = integrationObjectIds;
        this.integrationObjectHashes = integrationObjectHashes;
        this.trackedObjectGroupIds = trackedObjectGroupIds;
        this.objectType = objectType;
        // Assigned even when null, which replaces the 0 from the field initializer.
        this.minTestCaseCount = minTestCaseCount;
        this.deleted = deleted;
        this.initObjectData = initObjectData;
        this.initTestConfiguration = initTestConfiguration;
        this.initRecordingConfiguration = initRecordingConfiguration;
        this.countRecordingRequests = countRecordingRequests;
        this.header = header;
        this.scenarioIds = scenarioIds;
    }

    /**
     * Public entry to the builder, which sets organizationId first. For example,
     * builder("org1").agentId("a1").build() gives criteria for org1 with every list and
     * minTestCaseCount null and every flag false.
     */
    public static IntegrationObjectSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Unlike toBuilder, this also copies technicalName. The copy is shallow: the setters assign
     * the same list and header references, so changing a list's contents through one instance
     * shows in the other, while reassigning a field on one does not.
     */
    public static IntegrationObjectSearchCriteria copyIntegrationObjectSearchCriteria(IntegrationObjectSearchCriteria oldIntegrationObjectSearchCriteria) {
        IntegrationObjectSearchCriteria newIntegrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(oldIntegrationObjectSearchCriteria.getOrganizationId());
        newIntegrationObjectSearchCriteria.setAgentId(oldIntegrationObjectSearchCriteria.getAgentId());
        newIntegrationObjectSearchCriteria.setIntegrationObjectIds(oldIntegrationObjectSearchCriteria.getIntegrationObjectIds());
        newIntegrationObjectSearchCriteria.setIntegrationObjectHashes(oldIntegrationObjectSearchCriteria.getIntegrationObjectHashes());
        newIntegrationObjectSearchCriteria.setTrackedObjectGroupIds(oldIntegrationObjectSearchCriteria.getTrackedObjectGroupIds());
        newIntegrationObjectSearchCriteria.setObjectType(oldIntegrationObjectSearchCriteria.getObjectType());
        newIntegrationObjectSearchCriteria.setMinTestCaseCount(oldIntegrationObjectSearchCriteria.getMinTestCaseCount());
        newIntegrationObjectSearchCriteria.setDeleted(oldIntegrationObjectSearchCriteria.getDeleted());
        newIntegrationObjectSearchCriteria.setInitObjectData(oldIntegrationObjectSearchCriteria.isInitObjectData());
        newIntegrationObjectSearchCriteria.setInitTestConfiguration(oldIntegrationObjectSearchCriteria.isInitTestConfiguration());
        newIntegrationObjectSearchCriteria.setInitRecordingConfiguration(oldIntegrationObjectSearchCriteria.isInitRecordingConfiguration());
        newIntegrationObjectSearchCriteria.setCountRecordingRequests(oldIntegrationObjectSearchCriteria.isCountRecordingRequests());
        newIntegrationObjectSearchCriteria.setHeader(oldIntegrationObjectSearchCriteria.getHeader());
        newIntegrationObjectSearchCriteria.setScenarioIds(oldIntegrationObjectSearchCriteria.getScenarioIds());
        newIntegrationObjectSearchCriteria.setTechnicalName(oldIntegrationObjectSearchCriteria.getTechnicalName());
        return newIntegrationObjectSearchCriteria;
    }
}
