/*
 * Serializable, mutable result of turning a graph into BPMN: the iFlow BPMN XML, a map from PI
 * receiver info to iFlow element ids, and two scheduler-related request-reply ids.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(staticName = "of")
public class GraphToBpmnConversionResult implements Serializable {

    private String bpmnXmlCpiIflow;

    private Map<String, String> piReceiverInfoToIFlowElementId;

    private String messageFlowIdOfRequestReplyRelatedToScheduler;

    private String iflowElementIdAfterRequestReplyRelatedToScheduler;

}
