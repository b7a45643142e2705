/*
 * Carries ticket search criteria: the inherited organization, sort and paging values, text
 * conditions, selected tag ids and four init switches. Callers start from builder(organizationId),
 * which seeds the Lombok builder generated on the full constructor, or use the one-argument
 * constructor with setters. wrapParams then rewrites the text conditions once, guarded by the
 * inherited areParametersWrapped flag; releaseId and selectedTagIds are never rewritten.
 */
package com.garravan.irt.common.dto.filter;

import java.util.Arrays;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
public class TicketFilter extends AbstractFilter {

    /**
     * Fixed-size shared list served by getPossibleColumnNames; releaseId, selectedTagIds and the
     * init switches have no key.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "TECHNICAL_TICKET_ID",
        "TITLE",
        "RELEASE_TITLE",
        "TYPE",
        "MAIN_LANDSCAPE_NAME",
        "STATUS",
        "LAST_TESTING_RESULT",
        "EXTERNAL_TICKET_ID",
        "EXTERNAL_TICKET_LINK"
    );

    private String technicalTicketId;
    private String title;
    private String releaseTitle;
    private String releaseId;
    private String type;
    private String mainLandscapeName;
    private String status;
    private String lastTestingResult;
    private String externalTicketId;
    private String externalTicketLink;
    private List<String> selectedTagIds;
    /**
     * Primitive switches, so any left unset in the constructor, the builder or the setters read as
     * false.
     */
    private boolean initTags;
    private boolean initReleases;
    private boolean initLastTestingTemplateRun;
    private boolean initActiveTransportsInfo;

    public TicketFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * The generated builder's methods follow the parameter names, so the switches are set with
     * isInitTags, isInitReleases and so on. Renaming the builder method frees the name builder for
     * the one-argument factory below, while hiddenBuilder itself stays public and callable.
     */
    @Builder(builderMethodName = "hiddenBuilder")
    public TicketFilter(String organizationId,
                        List<SortEntity> sortEntities,
                        int countOfObjectsOnPage,
                        int countOfSkippedObjects,
                        String technicalTicketId,
                        String title,
                        String releaseTitle,
                        String releaseId,
                        String type,
                        String mainLandscapeName,
                        String status,
                        String lastTestingResult,
                        String externalTicketId,
                        String externalTicketLink,
                        List<String> selectedTagIds,
                        boolean isInitTags,
                        boolean isInitReleases,
                        boolean isInitLastTestingTemplateRun,
                        boolean isInitActiveTransportsInfo) {
        // Organization, sort entities and paging go to AbstractFilter's four-argument constructor;
        // everything else is stored here unchanged.
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.technicalTicketId = technicalTicketId;
        this.title = title;
        this.releaseTitle = releaseTitle;
        this.releaseId = releaseId;
        this.type = type;
        this.mainLandscapeName = mainLandscapeName;
        this.status = status;
        this.lastTestingResult = lastTestingResult;
        this.externalTicketId = externalTicketId;
        this.externalTicketLink = externalTicketLink;
        this.selectedTagIds = selectedTagIds;
        this.initTags = isInitTags;
        this.initReleases = isInitReleases;
        this.initLastTestingTemplateRun = isInitLastTestingTemplateRun;
        this.initActiveTransportsInfo = isInitActiveTransportsInfo;
    }

    public static TicketFilterBuilder builder(String organizationId) {
        // Returns the generated builder with organizationId already set, for example
        // builder("org").title("x").build(); calling organizationId again on it would replace the
        // value.
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * releaseId is an exact match and is left as given; the other texts are matched with LIKE.
     */
    public void wrapParams() {
        // A second call returns here, so values already wrapped are not passed through the helper
        // again.
        if (areParametersWrapped) {
            return;
        }
        this.technicalTicketId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.technicalTicketId);
        this.title = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.title);
        this.releaseTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.releaseTitle);
        this.type = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.type);
        this.mainLandscapeName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.mainLandscapeName);
        this.status = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.status);
        this.lastTestingResult = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.lastTestingResult);
        this.externalTicketId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.externalTicketId);
        this.externalTicketLink = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.externalTicketLink);
        // Set only after all nine texts are rewritten.
        areParametersWrapped = true;
    }

    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
