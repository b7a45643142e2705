/*
 * Progress-tracked state of one tagging run, holding its start request and a mutable stage.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@Setter
@ToString(callSuper = true)
public class TaggingProcess extends AbstractProgressResult {

    private final StartTaggingProcessRequest startTaggingProcessRequest;
    private TaggingProcessStage stage;

    public TaggingProcess(StartTaggingProcessRequest startTaggingProcessRequest) {
        // The progress id and organization come from the start request, so the process id equals
        // the request id generated by the factory.
        super(startTaggingProcessRequest.getRequestId(), startTaggingProcessRequest.getOrganizationId());
        this.startTaggingProcessRequest = startTaggingProcessRequest;
    }
}
