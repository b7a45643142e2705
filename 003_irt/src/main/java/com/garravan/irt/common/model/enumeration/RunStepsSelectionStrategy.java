/*
 * Whether the chosen run steps are the ones to include or to exclude.
 */
package com.garravan.irt.common.model.enumeration;

public enum RunStepsSelectionStrategy {

    INCLUDE_RUN_STEPS,
    EXCLUDE_RUN_STEPS
}
