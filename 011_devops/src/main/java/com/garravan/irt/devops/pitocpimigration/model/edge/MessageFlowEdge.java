/*
 * A message-flow edge that adds a component type, an external call type, an XSLT flag that starts
 * true, a scheduler flag and optional content modifiers placed before and after the connection.
 */
package com.garravan.irt.devops.pitocpimigration.model.edge;

import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.ExternalCallType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode(callSuper = true)
public class MessageFlowEdge extends CPIIFlowEdge {

    private String componentType;
    private ExternalCallType externalCallType;
    private boolean xsltFound = true;
    private boolean addScheduler;
    private AdditionalContentModifier contentModifierBeforeConnection;
    private AdditionalContentModifier contentModifierAfterConnection;

    public MessageFlowEdge() {
        super("");
    }

    public MessageFlowEdge(String name) {
        super(name);
    }

    /**
     * The copy carries over the name, the parameter entries, componentType and xsltFound.
     * externalCallType, addScheduler and both content modifiers stay at their defaults in the
     * copy.
     */
    @Override
    public CPIIFlowEdge copy() {
        MessageFlowEdge messageFlowEdge = new MessageFlowEdge();
        messageFlowEdge.setName(getName());
        messageFlowEdge.getParameters().putAll(getParameters());
        messageFlowEdge.componentType = componentType;
        messageFlowEdge.xsltFound = xsltFound;
        return messageFlowEdge;
    }
}
