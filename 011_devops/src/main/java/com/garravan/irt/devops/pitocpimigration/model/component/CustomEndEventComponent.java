/*
 * End-event variant built with the CONTENT_MODIFIER type rather than an end-event type, adding
 * nothing beyond its constructor and keeping id-based equality.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class CustomEndEventComponent extends CPIFlowComponent {

    public CustomEndEventComponent(String name, String receiverInfo, RoutingInfo routingInfo) {
        super(CPIComponentType.CONTENT_MODIFIER, name, receiverInfo, routingInfo);
    }

}
