/*
 * Builds the audit record for a changed landscape: callers create it with the source, user and
 * organization, then fill in only what changed through the with-methods. A Boolean left null means
 * "not changed", and its sentence is left out of the message. The reviewer, executor and item
 * lists only grow, so repeated calls append. createMessageBody picks one of two sentence layouts
 * by platform: CPI, or every other platform. Each layout joins the optional sections behind a
 * fixed lead sentence naming the landscape and user.
 */
package com.garravan.irt.audit.events;

import com.garravan.irt.common.model.enumeration.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Equality and hash code cover every field here plus the superclass's, so two events with the same
 * changes but different base data are not equal.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
public class LandscapeUpdatedEvent extends AuditEvent {

    private static final String LANDSCAPE_UPDATED_HEADER = "Landscape '%s' has been changed";
    private static final String LANDSCAPE_UPDATED_BODY = "Landscape '%s' has been changed by user '%s'.";
    /**
     * A Boolean fills %s as true or false, e.g. "Property 'restrict execution' has been changed,
     * new value: true."
     */
    private static final String UPDATED_PROPERTY = "Property '%s' has been changed, new value: %s.";

    private String landscapeName;
    private Platform platform;
    /**
     * Each nullable Boolean stays null until its with-method is called; null suppresses the
     * matching section, and false is still reported.
     */
    private Boolean restrictExecutionNewValue;
    private Boolean enableReplicationNewValue;
    private Boolean saveTransportConfigurationBeforeApprovalNewValue;
    private Boolean allowTransportOfOlderVersionsNewValue;
    private Boolean useInheritFromSourceByDefaultForExistingObjectsNewValue;
    private Boolean transportApprovalRequiredNewValue;
    private Boolean transportAutoLookupEnabledNewValue;
    /**
     * Final and filled only through addAll, so duplicates are kept and repeated with-calls
     * accumulate rather than replace.
     */
    private final List<String> addedReviewers = new ArrayList<>();
    private final List<String> deletedReviewers = new ArrayList<>();
    private final List<String> addedExecutors = new ArrayList<>();
    private final List<String> deletedExecutors = new ArrayList<>();
    private final List<CpiLandscapeItemData> cpiLandscapeItemDataList = new ArrayList<>();

    public LandscapeUpdatedEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    public LandscapeUpdatedEvent withLandscapeName(String landscapeName) {
        this.landscapeName = landscapeName;
        return this;
    }

    public LandscapeUpdatedEvent withPlatform(Platform platform) {
        this.platform = platform;
        return this;
    }

    public LandscapeUpdatedEvent withTransportApprovalRequiredNewValue(boolean requireTransportApproval) {
        this.transportApprovalRequiredNewValue = requireTransportApproval;
        return this;
    }

    public LandscapeUpdatedEvent withLookupTransportAutomaticallyNewValue(boolean lookupTransportAutomatically) {
        this.transportAutoLookupEnabledNewValue = lookupTransportAutomatically;
        return this;
    }

    /**
     * Appends to the existing list; passing null makes ArrayList.addAll throw a
     * NullPointerException.
     */
    public LandscapeUpdatedEvent withAddedReviewers(Collection<String> addedReviewers) {
        this.addedReviewers.addAll(addedReviewers);
        return this;
    }

    public LandscapeUpdatedEvent withDeletedReviewers(Collection<String> deletedReviewers) {
        this.deletedReviewers.addAll(deletedReviewers);
        return this;
    }

    public LandscapeUpdatedEvent withAddedExecutors(Collection<String> addedExecutors) {
        this.addedExecutors.addAll(addedExecutors);
        return this;
    }

    public LandscapeUpdatedEvent withDeletedExecutors(Collection<String> deletedExecutors) {
        this.deletedExecutors.addAll(deletedExecutors);
        return this;
    }

    /**
     * Items are added as given, and each is rendered on its own line in the CPI body only.
     */
    public LandscapeUpdatedEvent withCpiLandscapeItemDataList(Collection<CpiLandscapeItemData> cpiLandscapeItemDataList) {
        this.cpiLandscapeItemDataList.addAll(cpiLandscapeItemDataList);
        return this;
    }

    /**
     * Unlike most setters here, this one and the two further void ones return nothing, so they
     * cannot be chained with the others.
     */
    public void withEnableReplicationNewValue(boolean enableReplicationNewValue) {
        this.enableReplicationNewValue = enableReplicationNewValue;
    }

    public LandscapeUpdatedEvent withRestrictExecutionNewValue(boolean restrictExecutionNewValue) {
        this.restrictExecutionNewValue = restrictExecutionNewValue;
        return this;
    }

    public LandscapeUpdatedEvent withSaveTransportConfigurationBeforeApprovalNewValue(boolean saveTransportConfigurationBeforeApprovalNewValue) {
        this.saveTransportConfigurationBeforeApprovalNewValue = saveTransportConfigurationBeforeApprovalNewValue;
        return this;
    }

    public void withAllowTransportOfOlderVersionsNewValue(boolean allowTransportOfOlderVersionsNewValue) {
        this.allowTransportOfOlderVersionsNewValue = allowTransportOfOlderVersionsNewValue;
    }

    public void withUseInheritFromSourceByDefaultForExistingObjectsNewValue(boolean useInheritFromSourceByDefaultForExistingObjects) {
        this.useInheritFromSourceByDefaultForExistingObjectsNewValue = useInheritFromSourceByDefaultForExistingObjects;
    }

    @Override
    public String createMessageHeader() {
        return String.format(LANDSCAPE_UPDATED_HEADER, landscapeName);
    }

    @Override
    public String createMessageBody() {
        // Calling equals on the constant means a null platform falls through to the non-CPI layout
        // instead of throwing.
        if (Platform.CPI.equals(platform)) {
            return createMessageBodyForCpi();
        } else {
            return createMessageBodyForProAndApiManagement();
        }
    }

    /**
     * Section order fixes sentence order. Every section is either empty or starts with a space, so
     * plain concatenation yields readable text, e.g. "Landscape 'L' has been changed by user 'u'.
     * Property 'require transport approval' has been changed, new value: true." This layout leaves
     * out enable replication and the per-item list even if they were set.
     */
    private String createMessageBodyForProAndApiManagement() {
        StringBuilder body = new StringBuilder();
        body.append(createMessageBodyHeaders())
            .append(createTransportLookupSection())
            .append(createTransportApprovalSection())
            .append(createRestrictExecutionSection())
            .append(createSaveTransportConfigurationBeforeApprovalNewValueSection())
            .append(createAllowTransportOfOlderVersionsNewValueSection())
            .append(createUseInheritFromSourceByDefaultForExistingObjectsSection())
            .append(createAddedReviewersSection(addedReviewers))
            .append(createDeletedReviewersSection(deletedReviewers))
            .append(createAddedExecutorsSection(addedExecutors))
            .append(createDeletedExecutorsSection(deletedExecutors));
        return body.toString();
    }

    /**
     * The CPI layout leaves out transport lookup, transport approval and landscape-level
     * reviewers, and adds enable replication and per-item changes. Reviewers appear only inside
     * each item line.
     */
    private String createMessageBodyForCpi() {
        StringBuilder body = new StringBuilder();
        body.append(createMessageBodyHeaders())
            .append(createRestrictExecutionSection())
                .append(createEnableReplicationSection())
            .append(createSaveTransportConfigurationBeforeApprovalNewValueSection())
            .append(createAllowTransportOfOlderVersionsNewValueSection())
            .append(createUseInheritFromSourceByDefaultForExistingObjectsSection())
            .append(createAddedExecutorsSection(addedExecutors))
            .append(createDeletedExecutorsSection(deletedExecutors))
            .append(createUpdatedLandscapeItemsSection());
        return body.toString();
    }

    private String createMessageBodyHeaders() {
        return String.format(LANDSCAPE_UPDATED_BODY, landscapeName, getUsername());
    }

    private String createTransportLookupSection() {
        // The null check separates "not changed" from a real change to false.
        if (transportAutoLookupEnabledNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "lookup transport automatically during synchronization", transportAutoLookupEnabledNewValue);
        }
        return "";
    }

    private String createTransportApprovalSection() {
        if (transportApprovalRequiredNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "require transport approval", transportApprovalRequiredNewValue);
        }
        return "";
    }

    private String createAddedReviewersSection(List<String> addedReviewers) {
        return createTextSectionFromList(addedReviewers, " Added reviewers: %s.");
    }

    private String createDeletedReviewersSection(List<String> deletedReviewers) {
        return createTextSectionFromList(deletedReviewers, " Removed reviewers: %s.");
    }

    private String createAddedExecutorsSection(List<String> addedExecutors) {
        return createTextSectionFromList(addedExecutors, " Added executors: %s.");
    }

    private String createDeletedExecutorsSection(List<String> deletedExecutors) {
        return createTextSectionFromList(deletedExecutors, " Removed executors: %s.");
    }

    /**
     * The list is joined with ", ", so ["a", "b"] gives " Added reviewers: a, b." An empty list,
     * or one holding only an empty string, joins to "" and the section is dropped.
     */
    private String createTextSectionFromList(List<String> deletedReviewers, String stringFormat) {
        String deletedReviewersAsString = String.join(", ", deletedReviewers);
        if (!deletedReviewersAsString.isEmpty()) {
            return String.format(stringFormat, deletedReviewersAsString);
        }
        return "";
    }

    /**
     * Item lines start with newlines rather than spaces, so they form a block below the
     * space-joined sentences; an empty or null list adds nothing.
     */
    private String createUpdatedLandscapeItemsSection() {
        if (CollectionUtils.isEmpty(cpiLandscapeItemDataList)) {
            return "";
        }
        StringBuilder updatedLandscapeItemsSection = new StringBuilder();
        updatedLandscapeItemsSection.append("\nUpdated landscape items:");
        for (CpiLandscapeItemData cpiLandscapeItemData : cpiLandscapeItemDataList) {
            updatedLandscapeItemsSection.append(createUpdatedLandscapeItemSection(cpiLandscapeItemData));
        }
        return updatedLandscapeItemsSection.toString();
    }

    /**
     * This produces "\nDescription:" followed by the item's own sections, each starting with a
     * space. An item with no changes still prints its description line, and a null description
     * prints as "null".
     */
    private String createUpdatedLandscapeItemSection(CpiLandscapeItemData cpiLandscapeItemData) {
        StringBuilder updatedLandscapeItemSection = new StringBuilder();
        updatedLandscapeItemSection
            .append("\n")
            .append(cpiLandscapeItemData.getTransportItemDescription())
            .append(":")
            .append(createDeployedAfterTransportSection(cpiLandscapeItemData))
            .append(createApprovalSection(cpiLandscapeItemData))
            .append(createAddedReviewersSection(cpiLandscapeItemData.getAddedReviewers()))
            .append(createDeletedReviewersSection(cpiLandscapeItemData.getDeletedReviewers()));
        return updatedLandscapeItemSection.toString();
    }

    private String createDeployedAfterTransportSection(CpiLandscapeItemData cpiLandscapeItemData) {
        // This is the same null-means-unchanged rule as the landscape-level flags, applied per
        // item.
        if (cpiLandscapeItemData.getDeployedAfterTransportNewValue() != null) {
            return " " + String.format(UPDATED_PROPERTY, "deploy after transport", cpiLandscapeItemData.getDeployedAfterTransportNewValue());
        }
        return "";
    }

    private String createApprovalSection(CpiLandscapeItemData cpiLandscapeItemData) {
        if (cpiLandscapeItemData.getApprovalRequiredNewValue() != null) {
            return " " + String.format(UPDATED_PROPERTY, "require approval", cpiLandscapeItemData.getApprovalRequiredNewValue());
        }
        return "";
    }

    private String createRestrictExecutionSection() {
        if (restrictExecutionNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "restrict execution", restrictExecutionNewValue);
        }
        return "";
    }

    private String createEnableReplicationSection() {
        if (enableReplicationNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "enable replication", enableReplicationNewValue);
        }
        return "";
    }

    private String createSaveTransportConfigurationBeforeApprovalNewValueSection() {
        if (saveTransportConfigurationBeforeApprovalNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "save Transport Configuration Before Approval", saveTransportConfigurationBeforeApprovalNewValue);
        }
        return "";
    }

    private String createAllowTransportOfOlderVersionsNewValueSection() {
        if (allowTransportOfOlderVersionsNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "Allow transport of older versions", allowTransportOfOlderVersionsNewValue);
        }
        return "";
    }

    private String createUseInheritFromSourceByDefaultForExistingObjectsSection() {
        if (useInheritFromSourceByDefaultForExistingObjectsNewValue != null) {
            return " " + String.format(UPDATED_PROPERTY, "Enable 'Inherit from source' by default for existing target objects", useInheritFromSourceByDefaultForExistingObjectsNewValue);
        }
        return "";
    }

    /**
     * This holds per-item changes for the CPI body. Lombok creates no setters for the final
     * reviewer lists, so callers fill them through their getters.
     */
    @Getter
    @Setter
    public static class CpiLandscapeItemData implements Serializable {
        private String transportItemDescription;
        private Boolean approvalRequiredNewValue;
        private Boolean deployedAfterTransportNewValue;
        private final List<String> addedReviewers = new ArrayList<>();
        private final List<String> deletedReviewers = new ArrayList<>();
    }
}
