/*
 * Describes an iflow chain as one sender iflow plus the iflows chained after it. The package name
 * and the technical-name list are derived from these two members, and the sender takes priority.
 */
package com.garravan.irt.common.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class IflowChainShortInfo extends CpiObjectShortInfo {

    private CpiObjectShortInfo senderIFlow;

    private List<CpiObjectShortInfo> chainedIFlows;

    public IflowChainShortInfo(IntegrationObject integrationObject, CpiObjectShortInfo senderIFlow, List<CpiObjectShortInfo> chainedIFlows) {
        super(integrationObject);
        this.senderIFlow = senderIFlow;
        this.chainedIFlows = chainedIFlows;
    }

    @Override
    public String getPackageName() {
        if (senderIFlow != null) {
            return senderIFlow.getPackageName();
        }
        if (CollectionUtils.isNotEmpty(chainedIFlows)) {
            return chainedIFlows.get(0).getPackageName();
        }
        return null;
    }

    /**
     * Builds a new list in chain order with the sender first, e.g. sender A with chain [B, C]
     * gives [A, B, C]; with neither it is empty.
     */
    public List<String> getIflowChainTechnicalNames() {
        List<String> technicalNames = new ArrayList<>();
        if (senderIFlow != null) {
            technicalNames.add(senderIFlow.getTechnicalName());
        }
        if (CollectionUtils.isNotEmpty(chainedIFlows)) {
            for (CpiObjectShortInfo chainedIFlow : chainedIFlows) {
                technicalNames.add(chainedIFlow.getTechnicalName());
            }
        }
        return technicalNames;
    }
}
