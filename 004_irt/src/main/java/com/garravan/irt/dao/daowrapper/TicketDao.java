/*
 * Reads and writes tickets and the data hung off them: tracked object links, relations, alert ids,
 * tag links, and per-release and per-type counts. Every method forwards its batch flag to the base
 * class's mapper lookup and returns the mapper's result. The lookups that take only a ticket id
 * have no organization scope, so callers check the ticket's organization first, for example with
 * getByIdAndOrganizationId. Inserts and updates touch one row set each; links are written by their
 * own methods.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketRelation;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.PairOfStrings;
import com.garravan.irt.dao.TicketMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TicketDao extends AbstractDao<TicketMapper> {

    public TicketDao(TicketMapper ticketMapper,
                     @Qualifier("batchTicketMapper") TicketMapper batchTicketMapper,
                     SqlSessionFactory sqlSessionFactory) {
        super(ticketMapper, batchTicketMapper, sqlSessionFactory);
    }

    /**
     * Returns null when the organization has no ticket with this id.
     */
    public Ticket getByIdAndOrganizationId(String ticketId, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(ticketId, organizationId);
    }

    public List<Ticket> searchByCriteria(TicketSearchCriteria criteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(criteria);
    }

    /**
     * Inserts only the ticket row. Its links to tracked objects go through
     * insertTicketToTrackedObjectLink.
     */
    public int insert(Ticket ticket, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(ticket);
    }

    public int update(Ticket ticket, boolean batch) {
        return getMapperWithCurrentContext(batch).update(ticket);
    }

    public int insertTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink, boolean batch) {
        return getMapperWithCurrentContext(batch).insertTicketToTrackedObjectLink(ticketToTrackedObjectLink);
    }

    /**
     * Each pair holds a string and an integer, as computed by the mapper for the given releases
     * within the organization. The list of release ids is passed through unchanged.
     */
    public List<PairOfStringAndInteger> getCountOfTicketsByReleaseIds(String organizationId, List<String> releaseIds, boolean batch) {
        return getMapperWithCurrentContext(batch).getCountOfTicketsByReleaseIds(organizationId, releaseIds);
    }

    /**
     * The mapper's count is returned as a primitive int, for example 0 when the organization has
     * no ticket of that type.
     */
    public int getCountOfTicketsByTypeOrganizationId(TicketType ticketType, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getCountOfTicketsByTypeOrganizationId(ticketType, organizationId);
    }

    /**
     * Highest number used after the prefix in the organization's technical ticket ids, null when none.
     */
    public Integer getMaxTicketNumberByOrganizationIdAndPrefix(String organizationId, String prefix, boolean batch) {
        // The return type stays a boxed Integer so the null for an organization without such ids
        // reaches the caller. Unboxing it straight into an int would throw a NullPointerException.
        return getMapperWithCurrentContext(batch).getMaxTicketNumberByOrganizationIdAndPrefix(organizationId, prefix, null);
    }

    /**
     * Keyed by ticket id alone, with no organization check at this level.
     */
    public List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTicketId(String ticketId, boolean batch) {
        return getMapperWithCurrentContext(batch).getTicketToTrackedObjectLinksByTicketId(ticketId);
    }

    public List<TicketRelation> getTicketRelationsByTicketId(String ticketId, boolean batch) {
        return getMapperWithCurrentContext(batch).getTicketRelationsByTicketId(ticketId);
    }

    /**
     * Returns the alert ids linked to the ticket, with no organization check at this level.
     */
    public List<String> getAlertIdsByTicketId(String ticketId, boolean batch) {
        return getMapperWithCurrentContext(batch).getAlertIdsByTicketId(ticketId);
    }

    /**
     * @return pairs of (ticketId, tagId)
     */
    public List<PairOfStrings> selectTicketIdToTagIdLinks(List<String> ticketIds, boolean batch) {
        // Fetches the tag links of many tickets in one call. The caller groups the pairs by their
        // first element to get each ticket's tag ids.
        return getMapperWithCurrentContext(batch).selectTicketIdToTagIdLinks(ticketIds);
    }

    /**
     * Deletes the tickets of the given releases. It works on release ids, not ticket ids, and
     * returns the mapper's row count.
     */
    public int deleteByReleaseIds(List<String> releaseIds, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByReleaseIds(releaseIds);
    }
}
