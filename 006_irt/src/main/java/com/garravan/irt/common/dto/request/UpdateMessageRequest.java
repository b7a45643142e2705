/*
 * Lombok request holder for updating a message payload with dynamic and trace properties, plus
 * force and payload-changed flags.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.DynamicProperty;
import com.garravan.irt.common.model.RunStepProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateMessageRequest {

    /**
     * Excluded from toString, so the payload body is not printed.
     */
    @ToString.Exclude
    private String newMessagePayload;
    private String payloadId;
    private boolean forceUpdate;
    private boolean stringifiedPayloadChanged;
    private List<DynamicProperty> dynamicProperties;
    private List<RunStepProperty> traceMessageProperties;

}
