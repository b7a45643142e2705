/*
 * Mutable progress result for updating target iflows from distribution configurations. It adds a
 * stage, the originating request and per-configuration result entries to the shared progress
 * result.
 */
package com.garravan.irt.changetracking.distributionconfig.dto;

import com.garravan.irt.common.progress.AbstractProgressResult;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateTargetIFlowsFromDistributionConfigurationResult extends AbstractProgressResult {

    private Stage stage;

    private UpdateTargetIFlowsFromDistributionConfigurationsRequest initialRequest;

    /**
     * Values are whole result entries, each holding its own error message and its upload and
     * deployment error maps, not just message text.
     */
    private Map<String, UpdateTargetIFlowsFromDistributionConfigurationResultEntry> distributionConfigurationIdToErrorMessageMap;

    /**
     * Both identifiers go to the parent constructor; stage, request and map stay null until set.
     */
    public UpdateTargetIFlowsFromDistributionConfigurationResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    public static enum Stage {
        PREPARING_DATA_FOR_TARGET_IFLOWS_UPDATING,
        INITIAL_SYNCHRONIZATION,
        UPDATING_TARGET_IFLOWS,
        POST_SYNCHRONIZATION,
        UPDATING_DISTRIBUTION_CONFIGURATION_MODEL,
        TARGET_IFLOWS_IS_UPDATED_SUCCESSFULLY,
        TARGET_IFLOWS_IS_UPDATED_SUCCESSFULLY_WITH_WARNINGS,
        UPDATING_TARGET_IFLOWS_FAILED
    }
}
