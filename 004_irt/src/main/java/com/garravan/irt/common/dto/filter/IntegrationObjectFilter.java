/*
 * Carries the criteria for listing integration objects of one organization, with paging and
 * sorting held by AbstractFilter. Callers fill the raw fields through a constructor or the
 * generated setters, then call wrapParams before the filter is used. That call turns the string
 * forms of the type, adapter, processing-type and yes/no criteria into typed lists and Boolean
 * flags. It also replaces each free-text criterion with the result of the inherited wrapping
 * helper. The shared areParametersWrapped flag makes any later call return at once, and
 * getPossibleColumnNames exposes a fixed set of column names.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * The generated toString includes the parent's fields. The generated setters let callers assign
 * derived fields such as objectTypes directly, and wrapParams keeps those values unless the
 * matching string is non-blank.
 */
@ToString(callSuper = true)
@Getter
@Setter
public class IntegrationObjectFilter extends AbstractFilter {

    /**
     * Twenty-two column names in a fixed order. Arrays.asList gives a fixed-size list, so add or
     * remove on it throws UnsupportedOperationException. A set call would change the single
     * instance that the getter hands to every caller.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "SYSTEM_ID",
        "OBJECT_TYPE",
        "SENDER_PARTY",
        "SENDER_COMPONENT",
        "INT_NAME",
        "INT_NS",
        "REC_PARTY",
        "REC_COMPONENT",
        "PROCESSING_TYPE_SHORT_NAME",
        "SENDER_CHANNEL_ADAPTER_TYPE",
        "SENDER_CHANNEL_MESSAGE_PROTOCOL",
        "HAS_IRT_MODULES",
        "HAS_VALIDATION_ERRORS",
        "HAS_VALIDATION_WARNINGS",
        "PACKAGE_NAME",
        "TECHNICAL_NAME",
        "DISPLAYED_NAME",
        "VERSION",
        "DEPLOYED_BY",
        "STATUS",
        "DEPLOYED",
        "HAS_GARRAVAN_POLICIES"
    );

    /**
     * agentId, platform, deleted and the two agent exclusion flags are exact criteria that
     * wrapParams never changes, unlike most of the text fields below.
     */
    private String agentId;
    private Platform platform;
    private Boolean deleted;
    private Boolean excludeVirtualAgents;
    private Boolean excludeNotSecuredAgents;
    /**
     * wrapParams rewrites agentSystemId and the text fields after it in place. The exceptions are
     * objectTypeShortTitle, processingTypeShortName and senderChannelAdapterTypeName, which keep
     * their raw text and only feed the derived lists.
     */
    private String agentSystemId;
    private String objectTypeShortTitle;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
    private String processingTypeShortName;
    private String senderChannelAdapterTypeName;
    private String senderChannelMessageProtocol;
    /**
     * Each of these *String fields holds a yes/no criterion as text. wrapParams trims it and runs
     * it through the inherited convertStringToBoolean into the Boolean of the matching name, and
     * the string itself is kept.
     */
    private String hasIrtModulesString;
    private String hasValidationErrorsString;
    private String hasValidationWarningsString;
    private String packageName;
    private String technicalName;
    private String displayedName;
    private String version;
    private String deployedBy;
    private String status;
    private String deployedString;
    private String hasGarravanPoliciesString;

    // derived in wrapParams unless given
    private List<IntegrationObjectType> objectTypes;
    /**
     * excludedObjectTypes has no string form, so it only ever holds what the constructor or its
     * setter gave it.
     */
    private List<IntegrationObjectType> excludedObjectTypes;
    private List<AdapterType> senderChannelAdapterTypes;
    private Boolean hasIrtModules;
    private Boolean hasValidationErrors;
    private Boolean hasValidationWarnings;
    private Boolean deployed;
    private Boolean hasGarravanPolicies;
    /**
     * processingTypes has no constructor parameter, so it stays null after construction. Only
     * wrapParams, reading processingTypeShortName, or its setter ever fills it.
     */
    private List<ProcessingType> processingTypes;

    /**
     * Leaves every criterion and derived field null. Criteria are then filled through the setters
     * before wrapParams is called.
     */
    public IntegrationObjectFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Takes both the raw strings and the typed values for the same criteria. When both are given,
     * the non-blank string wins in wrapParams: objectTypeShortTitle "x" replaces any objectTypes
     * list passed here with the conversion of "x".
     */
    public IntegrationObjectFilter(String organizationId,
                                   List<SortEntity> sortEntities,
                                   int countOfObjectsOnPage,
                                   int countOfSkippedObjects,
                                   String agentId,
                                   Platform platform,
                                   Boolean deleted,
                                   Boolean excludeVirtualAgents,
                                   Boolean excludeNotSecuredAgents,
                                   String agentSystemId,
                                   String objectTypeShortTitle,
                                   String senderParty,
                                   String senderComponent,
                                   String interfaceName,
                                   String interfaceNamespace,
                                   String receiverParty,
                                   String receiverComponent,
                                   String processingTypeShortName,
                                   String senderChannelAdapterTypeName,
                                   String senderChannelMessageProtocol,
                                   String hasIrtModulesString,
                                   String hasValidationErrorsString,
                                   String hasValidationWarningsString,
                                   String packageName,
                                   String technicalName,
                                   String displayedName,
                                   String version,
                                   String deployedBy,
                                   String status,
                                   String deployedString,
                                   String hasGarravanPoliciesString,
                                   List<IntegrationObjectType> objectTypes,
                                   List<IntegrationObjectType> excludedObjectTypes,
                                   List<AdapterType> senderChannelAdapterTypes,
                                   Boolean hasIrtModules,
                                   Boolean hasValidationErrors,
                                   Boolean hasValidationWarnings,
                                   Boolean deployed,
                                   Boolean hasGarravanPolicies) {
        // Only stores its arguments, with no checks or conversion.
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.agentId = agentId;
        this.platform = platform;
        this.deleted = deleted;
        this.excludeVirtualAgents = excludeVirtualAgents;
        this.excludeNotSecuredAgents = excludeNotSecuredAgents;
        this.agentSystemId = agentSystemId;
        this.objectTypeShortTitle = objectTypeShortTitle;
        this.senderParty = senderParty;
        this.senderComponent = senderComponent;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.receiverParty = receiverParty;
        this.receiverComponent = receiverComponent;
        this.processingTypeShortName = processingTypeShortName;
        this.senderChannelAdapterTypeName = senderChannelAdapterTypeName;
        this.senderChannelMessageProtocol = senderChannelMessageProtocol;
        this.hasIrtModulesString = hasIrtModulesString;
        this.hasValidationErrorsString = hasValidationErrorsString;
        this.hasValidationWarningsString = hasValidationWarningsString;
        this.packageName = packageName;
        this.technicalName = technicalName;
        this.displayedName = displayedName;
        this.version = version;
        this.deployedBy = deployedBy;
        this.status = status;
        this.deployedString = deployedString;
        this.hasGarravanPoliciesString = hasGarravanPoliciesString;
        this.objectTypes = objectTypes;
        this.excludedObjectTypes = excludedObjectTypes;
        this.senderChannelAdapterTypes = senderChannelAdapterTypes;
        this.hasIrtModules = hasIrtModules;
        this.hasValidationErrors = hasValidationErrors;
        this.hasValidationWarnings = hasValidationWarnings;
        this.deployed = deployed;
        this.hasGarravanPolicies = hasGarravanPolicies;
    }

    /**
     * One-time step. The typed lists and flags are derived from their strings only when a string
     * is given, so values set directly are kept otherwise.
     */
    public void wrapParams() {
        // On the first call the text criteria were overwritten with the helper's output. This
        // guard keeps that output from being passed through the helper a second time.
        if (areParametersWrapped) {
            return;
        }
        // isNotBlank treats null, empty and whitespace-only strings alike, so "   " leaves
        // objectTypes untouched. A non-blank value is trimmed first, so " abc " is converted as
        // "abc".
        if (StringUtils.isNotBlank(objectTypeShortTitle)) {
            this.objectTypes = IntegrationObjectType.convertFromPartOfShortTitle(objectTypeShortTitle.trim());
        }
        if (StringUtils.isNotBlank(senderChannelAdapterTypeName)) {
            this.senderChannelAdapterTypes = AdapterType.convertFromPartOfAdapterType(senderChannelAdapterTypeName.trim());
        }
        if (StringUtils.isNotBlank(processingTypeShortName)) {
            this.processingTypes = ProcessingType.convertFromPartOfShortName(processingTypeShortName.trim());
        }
        if (StringUtils.isNotBlank(hasIrtModulesString)) {
            this.hasIrtModules = convertStringToBoolean(hasIrtModulesString.trim());
        }
        if (StringUtils.isNotBlank(hasValidationErrorsString)) {
            this.hasValidationErrors = convertStringToBoolean(hasValidationErrorsString.trim());
        }
        if (StringUtils.isNotBlank(hasValidationWarningsString)) {
            this.hasValidationWarnings = convertStringToBoolean(hasValidationWarningsString.trim());
        }
        if (StringUtils.isNotBlank(deployedString)) {
            this.deployed = convertStringToBoolean(deployedString.trim());
        }
        if (StringUtils.isNotBlank(hasGarravanPoliciesString)) {
            this.hasGarravanPolicies = convertStringToBoolean(hasGarravanPoliciesString.trim());
        }
        // The helper's result is stored for every text criterion, whether the input was null,
        // empty or filled. From here on the getters no longer return the caller's raw input.
        this.agentSystemId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.agentSystemId);
        this.senderParty = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.senderParty);
        this.senderComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.senderComponent);
        this.interfaceName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.interfaceName);
        this.interfaceNamespace = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.interfaceNamespace);
        this.receiverParty = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.receiverParty);
        this.receiverComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.receiverComponent);
        this.senderChannelMessageProtocol = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.senderChannelMessageProtocol);
        this.packageName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.packageName);
        this.technicalName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.technicalName);
        this.displayedName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.displayedName);
        this.version = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.version);
        this.deployedBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.deployedBy);
        this.status = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.status);
        // The flag is set only after every step above has finished. If a conversion throws, the
        // flag stays false, and a later call starts over from the top.
        areParametersWrapped = true;
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
