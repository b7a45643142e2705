/*
 * Request-reply flow component that tracks two receiver values: the second-stage one is stored in
 * the parent's receiverInfo, the third-stage one in its own field.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@EqualsAndHashCode(callSuper = true)
public class CpiRequestReplyComponent extends CPIFlowComponent {

    private String thirdStagePiReceiverInfo;
    @Setter
    private boolean createdFromEndMessageEvent;
    @Setter
    private boolean relatedToScheduler;

    /**
     * Leaves both receiver values null and the routing info unset.
     */
    public CpiRequestReplyComponent(String name) {
        super(CPIComponentType.REQUEST_REPLY, name);
    }

    public CpiRequestReplyComponent(String name, String secondStagePiReceiverInfo, String thirdStagePiReceiverInfo, RoutingInfo routingInfo) {
        super(CPIComponentType.REQUEST_REPLY, name, secondStagePiReceiverInfo, routingInfo);
        this.thirdStagePiReceiverInfo = thirdStagePiReceiverInfo;
    }

    /**
     * Alias for the inherited receiverInfo, which the four-argument constructor fills from
     * secondStagePiReceiverInfo.
     */
    public String getSecondStagePiReceiverInfo() {
        return this.receiverInfo;
    }
}
