/*
 * Gives access to an iFlow's externalized parameters, read from the configuration tracked object
 * that TrackedObjectsServiceFacade can look up for that iFlow.
 */
package com.garravan.irt.common.facade;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.model.TrackedObject;

import java.util.List;

public interface IFlowConfigurationRetrieverFacade {

    /**
     * The externalized parameters stored with the iFlow configuration tracked object.
     */
    List<CpiExternalConfiguration> getIFlowExternalConfigurationsFromDB(TrackedObject iFlowConfigurationTrackedObject, boolean batchMode);
}
