/*
 * Three stages a tagging process can report, with no behavior attached.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

public enum TaggingProcessStage {

    EVALUATE_TAGGING_RULES,
    COMPLETED,
    FAILED
}
