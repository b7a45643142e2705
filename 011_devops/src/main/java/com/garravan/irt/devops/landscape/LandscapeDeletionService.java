/*
 * Loads a composite landscape by id and refuses deletion with an ApplicationException when
 * tickets, releases or transports still reference any of its binary landscapes. Otherwise it
 * removes the composite's custom parameter mappings, then the landscape items, then the
 * landscapes. Every check runs before the first delete, so a refused request changes nothing. The
 * method is transactional, so Spring runs the three deletes in one transaction.
 */
package com.garravan.irt.devops.landscape;

import com.garravan.irt.common.dto.criteria.ReleaseSearchCriteria;
import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.dao.daowrapper.CustomParameterMappingDao;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.ReleaseDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeSearchService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes a composite landscape with its binary landscapes and their items. A landscape that
 * tickets, releases or transports still use cannot be deleted (it can be archived instead).
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class LandscapeDeletionService {

    private final CompositeLandscapeSearchService compositeLandscapeSearchService;
    private final LandscapeDao landscapeDao;
    private final TicketDao ticketDao;
    private final ReleaseDao releaseDao;
    private final TransportDao transportDao;
    private final CustomParameterMappingDao customParameterMappingDao;

    @Transactional
    public void deleteCompositeLandscape(String compositeLandscapeId, String organizationId) {
        // The same false flag is passed to every DAO call and to the search service below.
        boolean batchMode = false;
        // The search service throws an ApplicationException when the id is null, when no
        // landscapes are found, or when they do not form a valid composite landscape, so deletion
        // stops before any check.
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(compositeLandscapeId, organizationId, batchMode);
        List<String> landscapeIds = compositeLandscape.getLandscapes().stream().map(Landscape::getId).toList();

        TicketSearchCriteria ticketSearchCriteria = new TicketSearchCriteria(organizationId);
        ticketSearchCriteria.setLandscapeIds(landscapeIds);
        // Tickets and releases are each found with one search over all landscape ids of the
        // composite; transports are looked up one landscape at a time below.
        if (!ticketDao.searchByCriteria(ticketSearchCriteria, batchMode).isEmpty()) {
            throw new ApplicationException(String.format("Composite landscape %s is used by tickets and cannot be deleted", compositeLandscape.getName()));
        }
        ReleaseSearchCriteria releaseSearchCriteria = new ReleaseSearchCriteria(organizationId);
        releaseSearchCriteria.setLandscapeIds(landscapeIds);
        if (!releaseDao.searchByCriteria(releaseSearchCriteria, batchMode).isEmpty()) {
            throw new ApplicationException(String.format("Composite landscape %s is used by releases and cannot be deleted", compositeLandscape.getName()));
        }
        // The loop stops at the first landscape that has transports; the message names the
        // composite, not the binary landscape.
        for (String landscapeId : landscapeIds) {
            if (!transportDao.getTransportsByLandscapeId(landscapeId, organizationId, batchMode).isEmpty()) {
                throw new ApplicationException(String.format("Composite landscape %s has transports and cannot be deleted", compositeLandscape.getName()));
            }
        }

        // Mappings are deleted by the composite id and items by the landscape ids; items go before
        // the landscapes that own them.
        customParameterMappingDao.deleteByCompositeLandscapeId(compositeLandscapeId, organizationId, batchMode);
        landscapeDao.deleteLandscapeItemsByLandscapeIds(landscapeIds, batchMode);
        landscapeDao.deleteByIdsAndOrganizationId(landscapeIds, organizationId, batchMode);
        log.info("Composite landscape {} was deleted", compositeLandscape.getName());
    }
}
