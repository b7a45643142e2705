/*
 * Applies a fixed comment propagation policy to one organization's CPI landscapes that are binary
 * and linked to a composite landscape. processForOrganization searches the organization's
 * landscapes restricted to the CPI platform and filters them in memory. For each remaining
 * landscape it sets the policy on the deserialized additional data, serializes it back and updates
 * the landscape, then logs the count.
 */
package com.garravan.irt.dao.migration.v2412;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.CommentPropagationPolicy;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Sets REPLACE_BY_GARRAVAN_TECHNICAL_COMMENT as the comment propagation policy on every binary CPI
 * landscape that belongs to a composite landscape.
 */
@Slf4j
@Service
public class InitializeDefaultCommentPropagationPolicyForCpiLandscapes extends DataMigration {

    private static final String PROPERTY_NAME = "defaultCommentPropagationPolicyIsInitializedForCpiLandscapes";

    private final LandscapeDao landscapeDao;

    public InitializeDefaultCommentPropagationPolicyForCpiLandscapes(PlatformTransactionManager platformTransactionManager,
                                                                     OrganizationDao organizationDao,
                                                                     PropertyDao propertyDao,
                                                                     @Value("${irt.deployment-type}") String deploymentType,
                                                                     LandscapeDao landscapeDao) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.landscapeDao = landscapeDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        // The platform filter runs in the search, while the binary and composite-landscape checks
        // run afterwards on the returned list. isNoneBlank with a single id is false for a null,
        // empty or whitespace-only id, so those landscapes are dropped.
        List<Landscape> landscapes = landscapeDao.searchByCriteria(
                LandscapeSearchCriteria.builder(organizationId).platforms(Collections.singletonList(Platform.CPI)).build(),
                batchMode
            )
            .stream()
            .filter(candidateLandscape -> candidateLandscape.isBinary() && StringUtils.isNoneBlank(candidateLandscape.getCompositeLandscapeId()))
            .toList();
        int numberOfUpdatedLandscapes = 0;
        for (Landscape landscape : landscapes) {
            // The policy is set unconditionally, so a landscape that already carries another
            // policy is overwritten.
            landscape.getDeserializedAdditionalData().setCommentPropagationPolicy(CommentPropagationPolicy.REPLACE_BY_GARRAVAN_TECHNICAL_COMMENT);
            // Serialization happens after the setter and before update, so the landscape handed to
            // update carries the new policy.
            landscape.serializeAdditionalData();
            landscapeDao.update(landscape, batchMode);

            // Counts every filtered landscape, since each one is updated.
            numberOfUpdatedLandscapes++;
        }
        log.info("{} landscapes were updated", numberOfUpdatedLandscapes);
    }
}
