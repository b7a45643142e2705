/*
 * Router flow component holding a routing rule and a split type, plus a settable default end event
 * that starts out null.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.SplitType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CpiRouterComponent extends CPIFlowComponent {

    private final RoutingRule routingRule;
    private final SplitType splitType;
    private CpiEndEventComponent defaultEndEvent;

    public CpiRouterComponent(String name, RoutingRule routingRule, RoutingInfo routingInfo, SplitType splitType) {
        super(CPIComponentType.ROUTER, name);
        this.routingRule = routingRule;
        // Set directly on the inherited field after super. If it is null, getRoutingInfo later
        // replaces it with an empty RoutingInfo.
        this.routingInfo = routingInfo;
        this.splitType = splitType;
    }

    public CpiRouterComponent(String name, RoutingRule routingRule) {
        super(CPIComponentType.ROUTER, name);
        this.routingRule = routingRule;
        // splitType is final, so this constructor must assign it. Null here means no split type,
        // and routing info stays unset.
        this.splitType = null;
    }
}
