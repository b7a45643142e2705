/*
 * Pairs two lists of flow components, one for the next depth and one for the same depth, as a
 * holder exposed only through getters.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class CpiFlowComponentsWithNextAndSameDepth {

    private List<CPIFlowComponent> cpiFlowComponentsWithNextDepth;
    private List<CPIFlowComponent> cpiFlowComponentsWithSameDepth;

    public CpiFlowComponentsWithNextAndSameDepth(List<CPIFlowComponent> cpiFlowComponentsWithNextDepth,
                                                 List<CPIFlowComponent> cpiFlowComponentsWithSameDepth) {
        // Copies both inputs into new ArrayLists, so later changes to the caller's lists do not
        // show here. A null argument throws NullPointerException.
        this.cpiFlowComponentsWithNextDepth = new ArrayList<>(cpiFlowComponentsWithNextDepth);
        this.cpiFlowComponentsWithSameDepth = new ArrayList<>(cpiFlowComponentsWithSameDepth);
    }

    /**
     * Starts with two empty mutable lists. Callers fill them through the getters, which return the
     * lists themselves.
     */
    public CpiFlowComponentsWithNextAndSameDepth() {
        this.cpiFlowComponentsWithNextDepth = new ArrayList<>();
        this.cpiFlowComponentsWithSameDepth = new ArrayList<>();
    }
}
