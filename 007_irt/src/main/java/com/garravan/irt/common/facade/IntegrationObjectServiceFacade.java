/*
 * Loads one integration object by id within an organization, optionally with its object data
 * initialized.
 */
package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.IntegrationObject;

public interface IntegrationObjectServiceFacade {

    IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean initObjectData, boolean batchMode);
}
