/*
 * Declares the MyBatis operations on tickets and their links to alerts, tracked objects, other
 * tickets (through TicketRelation) and tags. Reads range from single-ticket lookups through
 * criteria and filter searches to bulk projections keyed by id lists. selectByFilter pairs with an
 * Integer count taking the same TicketFilter. Tracked-object links can be inserted, updated in
 * place, re-keyed, marked not attached or deleted. Alert links, tracked-object links and relations
 * each have their own delete-by-ticket-ids method alongside deleteByIds.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.dto.filter.TicketFilter;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketRelation;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.PairOfStrings;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TicketMapper {

    Ticket getById(String ticketId);

    Ticket getByIdAndOrganizationId(String ticketId, String organizationId);

    /**
     * A single-result lookup: MyBatis returns null for no row and throws TooManyResultsException
     * for more than one.
     */
    Ticket getByIdOrTechnicalIdAndOrganizationId(String ticketId, String organizationId);

    List<Ticket> searchByCriteria(TicketSearchCriteria criteria);

    List<String> searchIdsByCriteria(TicketSearchCriteria criteria);

    List<Ticket> selectByFilter(TicketFilter ticketFilter);

    Integer getCountOfTicketsByFilter(TicketFilter ticketFilter);

    List<Ticket> getByTrackedObjectIdAndOrganizationId(String trackedObjectId, String organizationId);

    List<String> getTestingTemplateIdsByTicketIds(List<String> ticketIds);

    List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTicketId(String ticketId);

    List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTrackedObjectId(String trackedObjectId);

    List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTrackedObjectIds(List<String> trackedObjectIds);

    List<String> getAlertIdsByTicketId(String ticketId);

    /**
     * Organization id comes first here, the reverse of getByTrackedObjectIdAndOrganizationId. With
     * positional binding, swapped arguments are easy to miss.
     */
    List<Ticket> getTicketsByTrackedObjectIdsAndOrganizationId(String organizationId, List<String> trackedObjectIds);

    List<PairOfStringAndInteger> getCountOfTicketsByTrackedObjectIds(List<String> trackedObjectIds);

    /**
     * Organization id again comes before the id list, matching the method above rather than the
     * single-id lookups.
     */
    List<PairOfStringAndInteger> getCountOfTicketsByReleaseIds(String organizationId, List<String> releaseIds);

    List<String> getTicketIdsByTestCaseId(String testCaseId);

    List<Ticket> getAvailableTicketsForNextTicketReuseByTargetTicketIdAndTargetLandscapeId(String targetTicketId, String targetLandscapeId);

    /**
     * A primitive int, so a null result from the statement makes MyBatis throw instead of
     * returning zero.
     */
    int getCountOfTicketsByTypeOrganizationId(TicketType ticketType, String organizationId);

    /**
     * A boxed Integer, so a statement that finds no value returns null to the caller rather than
     * failing.
     */
    Integer getMaxTicketNumberByOrganizationIdAndPrefix(String organizationId, String nextTicketId, Integer ticketCounterNumber);

    int insert(Ticket ticket);

    int update(Ticket ticket);

    int addLinkBetweenTicketAndAlert(String ticketId, String alertId);

    int insertTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink);

    int updateTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink);

    /**
     * The link object carries the new values, while oldTicketId and oldTrackedObjectId name the
     * row to change. With three unannotated parameters, the statement reads the object by name or
     * as param1.
     */
    int updateTicketToTrackedObjectLinkIncludingPrimaryKey(
        TicketToTrackedObjectLink ticketToTrackedObjectLink,
        String oldTicketId,
        String oldTrackedObjectId
    );

    /**
     * Marks links as not attached instead of removing them. The deleteLinksOnTrackedObjects
     * methods below remove the rows.
     */
    int setAttachedFalseByTicketIdAndTrackedObjectIds(String ticketId, List<String> trackedObjectIds);

    int addTicketRelation(TicketRelation ticketRelation);

    List<TicketRelation> getTicketRelationsByTicketId(String ticketId);

    List<TicketRelation> getTicketRelationsByIds(List<String> ticketIdOrTargetTicketIds);

    /**
     * Returns the affected row count, as do the other int-returning writes in this interface.
     */
    int deleteTicketRelationsByIds(List<String> ids);

    int deleteTicketRelationsByTicketIds(List<String> ticketIds);

    int deleteLinksOnAlertsByTicketIds(List<String> ticketIds);

    int deleteLinksOnTrackedObjectsByTicketIds(List<String> ticketIds);

    int deleteLinksOnTrackedObjectsByTrackedObjectIds(List<String> trackedObjectIds);

    int deleteLinksOnTrackedObjectsByTicketIdAndTrackedObjectIds(String ticketId, List<String> trackedObjectIds);

    int deleteByReleaseIds(List<String> releaseIds);

    int deleteByIds(List<String> ticketIds);

    /**
     * @return pairs of (ticketId, tagId)
     */
    List<PairOfStrings> selectTicketIdToTagIdLinks(List<String> ticketIds);
}
