/*
 * Serializable, mutable holder for the result of parsing one flow: sender and receiver metadata,
 * several lists of model step ids and a flag. Lombok supplies accessors, value equality and both
 * constructors.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.cpiobjectmodel.ReceiverMetadata;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class ParsedIFlowData implements Serializable {
    private List<SenderMetadata> senderMetadataList;
    private List<ReceiverMetadata> receiverMetadataList;
    private List<String> finishingModelStepIds;
    /**
     * Maps each model step id to its step name.
     */
    private Map<String, String> modelStepIdToName;
    private List<String> sendStepIds;
    private boolean hasParallelMulticastAndNotUpdatedManuallyYet;
}
