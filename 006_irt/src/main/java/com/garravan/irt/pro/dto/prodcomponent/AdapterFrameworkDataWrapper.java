/*
 * Holds adapter framework entries in a tree, where each node keeps one entry, a link to its parent
 * and its child nodes, and can flatten its subtree into a list.
 */
package com.garravan.irt.pro.dto.prodcomponent;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AdapterFrameworkDataWrapper {

    private AdapterFrameworkData adapterFrameworkData;
    private AdapterFrameworkDataWrapper parent;
    /**
     * Kept out of toString because the parent is printed, and printing children too would loop
     * between parent and child.
     */
    @ToString.Exclude
    private List<AdapterFrameworkDataWrapper> children = new ArrayList();

    /**
     * Walks the subtree depth-first: this node's entry comes first unless it is null, then each
     * child's subtree in list order, so root A with children B (holding C) and D yields A, B, C,
     * D.
     */
    public List<AdapterFrameworkData> extractFlatListOfEntriesFromCurrentPosition() {
        List<AdapterFrameworkData> afdList = new ArrayList<>();
        if (adapterFrameworkData != null) {
            afdList.add(adapterFrameworkData);
        }
        for (AdapterFrameworkDataWrapper childAfdWrapper : children) {
            afdList.addAll(childAfdWrapper.extractFlatListOfEntriesFromCurrentPosition());
        }
        return afdList;
    }

}
