/*
 * Mutable request object that carries recording settings; Lombok generates a getter and a setter
 * for every field, plus a toString that lists them all.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.ProcessingSide;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateRecordingConfigurationRequest {

    /**
     * Starts at 3 and stays there unless setMessageCount is called; every boolean flag here
     * likewise starts as false.
     */
    private int messageCount = 3;

    private boolean enablePerMessageAndPartnerCombinationStrategy = false;

    private int recordingPeriod;

    private String messageExpression;

    private String partnerExpression;

    /**
     * Like the other collections and strings here, this stays null until a setter assigns it; no
     * empty set is created.
     */
    private Set<String> messageFilter;

    private Set<String> partnerFilter;

    private String orderExpressions;

    private boolean useAlphaNumericOrderNumber;

    private boolean dontCalculateOrderNumberForSingleEntry = false;

    private boolean splitterModeEnabled = false;

    private String splitterId;

    private ProcessingSide splitterModeSide;

    private boolean record3rdStageMessage = false;

    private boolean recordAdapterPayloadsIfPossible = false;

    private boolean recordBiCaptionForInboundMessagesForcibly = false;

    private boolean downloadMplAttachments = false;

    /**
     * Starts as EXCLUDE_RUN_STEPS, so a request that never sets the strategy keeps it, while
     * runStepsFilter stays null until set.
     */
    private RunStepsSelectionStrategy runStepsSelectionStrategy = RunStepsSelectionStrategy.EXCLUDE_RUN_STEPS;
    private Set<String> runStepsFilter;
    private boolean useOnlyFinishingRunSteps = false;

}
