/*
 * Enumerates profile types, with two static checks that each test for a pair of related constants.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

public enum ProfileType {

    SINGLE_PROCESS,
    LOCAL_PROCESSES,
    B2B_SCENARIO,
    PIPELINE_INBOUND,
    PIPELINE_INBOUND_CONVERSION,
    PIPELINE_OUTBOUND,
    PIPELINE_ALL,
    EMBED_OPERATION_MAPPING;

    /**
     * Calls equals on the constant rather than on the argument, so passing null returns false
     * instead of throwing.
     */
    public static boolean isB2bScenarioOrPipelineOutbound(ProfileType profileType) {
        return B2B_SCENARIO.equals(profileType)
            || PIPELINE_OUTBOUND.equals(profileType);
    }


    /**
     * Also safe with null; true only for PIPELINE_INBOUND or PIPELINE_INBOUND_CONVERSION.
     */
    public static boolean isPipelineInboundProcessingOrConversionProfile(ProfileType profileType) {
        return PIPELINE_INBOUND.equals(profileType)
            || PIPELINE_INBOUND_CONVERSION.equals(profileType);
    }
}
