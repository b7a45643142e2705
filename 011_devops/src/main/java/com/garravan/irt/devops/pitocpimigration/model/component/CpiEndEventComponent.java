/*
 * End-event flow component that adds no fields of its own, so with callSuper its equality still
 * comes down to the parent's id.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class CpiEndEventComponent extends CPIFlowComponent {

    public CpiEndEventComponent(CPIComponentType cpiComponentType, String name, String receiverInfo, RoutingInfo routingInfo) {
        super(cpiComponentType, name, receiverInfo, routingInfo);
    }

    public CpiEndEventComponent(CPIComponentType cpiComponentType, String name) {
        super(cpiComponentType, name);
    }

    /**
     * Builds an END_EVENT named "End Event", passed through the parent's name builder, with no
     * receiver info and the given routing info. It then records the element index, which no
     * constructor accepts.
     */
    public static CpiEndEventComponent createEndEventWithDefaultName(RoutingInfo routingInfo, int elementIndex) {
        CpiEndEventComponent cpiEndEventComponent = new CpiEndEventComponent(
            CPIComponentType.END_EVENT,
            "End Event",
            null,
            routingInfo
        );
        cpiEndEventComponent.setElementIndex(elementIndex);
        return cpiEndEventComponent;
    }
}
