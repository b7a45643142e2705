/*
 * Request-side filter for listing integration objects. Jackson fills most fields from JSON, some
 * under fixed upper-case keys, while the @JsonIgnore fields are left for Java code to set through
 * the Lombok setters. toIntegrationObjectFilter then packs every field, plus an organization id
 * supplied by the caller, into an IntegrationObjectFilter. Several criteria appear twice, as raw
 * strings read from JSON and as typed Booleans or enum lists, and both forms are passed on.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.IntegrationObjectFilter;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter
@ToString
public class IntegrationObjectFilterRequest {

    private List<SortEntity> sortEntities;

    /**
     * These paging values are primitives, so a request that omits them leaves 0, not null; a
     * missing page size or offset reads as 0.
     */
    private int countOfObjectsOnPage;

    private int countOfSkippedObjects;

    private String agentId;

    private Platform platform;

    /**
     * Boxed Booleans stay null when the JSON omits them, which keeps "not given" apart from false.
     */
    private Boolean deleted;

    private Boolean excludeVirtualAgents;

    private Boolean excludeNotSecuredAgents;

    /**
     * Bound from the upper-case JSON key rather than the field name, while the Lombok accessors
     * still use the field name.
     */
    @JsonProperty("SYSTEM_ID")
    private String agentSystemId;

    @JsonProperty("OBJECT_TYPE")
    private String objectTypeShortTitle;

    @JsonProperty("SENDER_PARTY")
    private String senderParty;

    @JsonProperty("SENDER_COMPONENT")
    private String senderComponent;

    @JsonProperty("INT_NAME")
    private String interfaceName;

    @JsonProperty("INT_NS")
    private String interfaceNamespace;

    @JsonProperty("REC_PARTY")
    private String receiverParty;

    @JsonProperty("REC_COMPONENT")
    private String receiverComponent;

    @JsonProperty("PROCESSING_TYPE_SHORT_NAME")
    private String processingTypeShortName;

    @JsonProperty("SENDER_CHANNEL_ADAPTER_TYPE")
    private String senderChannelAdapterTypeName;

    @JsonProperty("SENDER_CHANNEL_MESSAGE_PROTOCOL")
    private String senderChannelMessageProtocol;

    /**
     * Raw string form of the flag; the Boolean hasIrtModules below is not read from JSON.
     */
    @JsonProperty("HAS_IRT_MODULES")
    private String hasIrtModulesString;

    @JsonProperty("HAS_VALIDATION_ERRORS")
    private String hasValidationErrorsString;

    @JsonProperty("HAS_VALIDATION_WARNINGS")
    private String hasValidationWarningsString;

    @JsonProperty("PACKAGE_NAME")
    private String packageName;

    @JsonProperty("TECHNICAL_NAME")
    private String technicalName;

    @JsonProperty("DISPLAYED_NAME")
    private String displayedName;

    @JsonProperty("VERSION")
    private String version;

    @JsonProperty("DEPLOYED_BY")
    private String deployedBy;

    @JsonProperty("STATUS")
    private String status;

    @JsonProperty("DEPLOYED")
    private String deployedString;

    @JsonProperty("HAS_GARRAVAN_POLICIES")
    private String hasGarravanPoliciesString;

    /**
     * Jackson ignores this field when reading and when writing, so these typed fields stay null
     * after binding until code sets them.
     */
    @JsonIgnore
    private List<IntegrationObjectType> objectTypes;

    @JsonIgnore
    private List<AdapterType> senderChannelAdapterTypes;

    @JsonIgnore
    private Boolean hasIrtModules;

    @JsonIgnore
    private Boolean hasValidationErrors;

    @JsonIgnore
    private Boolean hasValidationWarnings;

    @JsonIgnore
    private Boolean deployed;

    @JsonIgnore
    private Boolean hasGarravanPolicies;

    /**
     * It has no annotation, so Jackson reads it from JSON under its own name, excludedObjectTypes.
     */
    private List<IntegrationObjectType> excludedObjectTypes;

    public IntegrationObjectFilter toIntegrationObjectFilter(String organizationId) {
        // Arguments are positional and must follow the constructor's order, which differs from the
        // field order here; for example, excludedObjectTypes sits between objectTypes and
        // senderChannelAdapterTypes.
        return new IntegrationObjectFilter(
            organizationId,
            sortEntities,
            countOfObjectsOnPage,
            countOfSkippedObjects,
            agentId,
            platform,
            deleted,
            excludeVirtualAgents,
            excludeNotSecuredAgents,
            agentSystemId,
            objectTypeShortTitle,
            senderParty,
            senderComponent,
            interfaceName,
            interfaceNamespace,
            receiverParty,
            receiverComponent,
            processingTypeShortName,
            senderChannelAdapterTypeName,
            senderChannelMessageProtocol,
            hasIrtModulesString,
            hasValidationErrorsString,
            hasValidationWarningsString,
            packageName,
            technicalName,
            displayedName,
            version,
            deployedBy,
            status,
            deployedString,
            hasGarravanPoliciesString,
            objectTypes,
            excludedObjectTypes,
            senderChannelAdapterTypes,
            hasIrtModules,
            hasValidationErrors,
            hasValidationWarnings,
            deployed,
            hasGarravanPolicies
        );
    }

}
