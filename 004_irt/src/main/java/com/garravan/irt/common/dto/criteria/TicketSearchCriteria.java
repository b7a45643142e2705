/*
 * Holds the filters for searching tickets within one organization: the organization id lives in
 * the parent class, and this class adds id lists, link, release, landscape, status and tag lists,
 * plus four boolean flags. Instances come from either the one-argument constructor plus setters,
 * or from builder(organizationId), which seeds the Lombok builder with the organization id. The
 * static copy method builds a second instance by passing each getter result to the matching
 * setter. Every list is stored as given, with no copying or null checks.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.TicketStatus;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TicketSearchCriteria extends AbstractEntitySearchCriteria {

    /**
     * Lists are stored by reference and left null when not set.
     */
    private List<String> technicalTicketIds;
    private List<String> externalTicketIds;
    private List<String> externalTicketLinks;

    private List<String> ticketIds;
    private List<String> testingTemplateIds;
    private List<String> releaseIds;
    private List<String> landscapeIds;
    private List<TicketStatus> ticketStatuses;

    /**
     * Each of the four init flags is false unless set, both here and through the builder, where an
     * unset primitive is passed as false.
     */
    private boolean initReleases = false;

    private boolean initLastTestingTemplateRun = false;

    private boolean initActiveTransportsInfo = false;

    private boolean initTags = false;

    /**
     * The copy method does not carry this list over, so a copy has null here.
     */
    private List<String> tagIds;

    public TicketSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok generates the builder from this constructor under the name hiddenBuilder; toBuilder()
     * returns a builder holding all fourteen arguments, organizationId included.
     */
    @Builder(
            toBuilder = true,
            builderClassName = "TicketSearchCriteriaBuilder",
            builderMethodName = "hiddenBuilder"
    )
    public TicketSearchCriteria(
            String organizationId,
            List<String> technicalTicketIds,
            List<String> externalTicketIds,
            List<String> externalTicketLinks,
            List<String> ticketIds,
            List<String> testingTemplateIds,
            List<String> releaseIds,
            List<String> landscapeIds,
            List<TicketStatus> ticketStatuses,
            boolean initReleases,
            boolean initLastTestingTemplateRun,
            boolean initActiveTransportsInfo,
            boolean initTags,
            List<String> tagIds
    ) {
        super(organizationId);
        this.technicalTicketIds = technicalTicketIds;
        this.externalTicketIds = externalTicketIds;
        this.externalTicketLinks = externalTicketLinks;
        this.ticketIds = ticketIds;
        this.testingTemplateIds = testingTemplateIds;
        this.releaseIds = releaseIds;
        this.landscapeIds = landscapeIds;
        this.ticketStatuses = ticketStatuses;
        this.initReleases = initReleases;
        this.initLastTestingTemplateRun = initLastTestingTemplateRun;
        this.initActiveTransportsInfo = initActiveTransportsInfo;
        this.initTags = initTags;
        this.tagIds = tagIds;
    }

    /**
     * Public entry point that sets organizationId on the builder first, so callers start from an
     * organization.
     */
    public static TicketSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Copies organizationId, the eight lists and the four flags, but not tagIds. Each list is
     * assigned by reference, so a list changed through one instance also changes in the other. For
     * example, adding an id to the copy's ticketIds also adds it to the original's.
     */
    public static TicketSearchCriteria copyTicketSearchCriteria(TicketSearchCriteria oldTicketSearchCriteria){
        TicketSearchCriteria newTicketSearchCriteria = new TicketSearchCriteria(oldTicketSearchCriteria.getOrganizationId());
        newTicketSearchCriteria.setTechnicalTicketIds(oldTicketSearchCriteria.getTechnicalTicketIds());
        newTicketSearchCriteria.setExternalTicketIds(oldTicketSearchCriteria.getExternalTicketIds());
        newTicketSearchCriteria.setExternalTicketLinks(oldTicketSearchCriteria.getExternalTicketLinks());
        newTicketSearchCriteria.setTicketIds(oldTicketSearchCriteria.getTicketIds());
        newTicketSearchCriteria.setTestingTemplateIds(oldTicketSearchCriteria.getTestingTemplateIds());
        newTicketSearchCriteria.setReleaseIds(oldTicketSearchCriteria.getReleaseIds());
        newTicketSearchCriteria.setLandscapeIds(oldTicketSearchCriteria.getLandscapeIds());
        newTicketSearchCriteria.setTicketStatuses(oldTicketSearchCriteria.getTicketStatuses());
        newTicketSearchCriteria.setInitReleases(oldTicketSearchCriteria.isInitReleases());
        newTicketSearchCriteria.setInitLastTestingTemplateRun(oldTicketSearchCriteria.isInitLastTestingTemplateRun());
        newTicketSearchCriteria.setInitActiveTransportsInfo(oldTicketSearchCriteria.isInitActiveTransportsInfo());
        newTicketSearchCriteria.setInitTags(oldTicketSearchCriteria.isInitTags());
        return newTicketSearchCriteria;
    }
}
