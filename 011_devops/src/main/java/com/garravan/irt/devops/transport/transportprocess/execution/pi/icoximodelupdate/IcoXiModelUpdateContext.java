/*
 * Mutable holder passed through an ICO model update, carrying a change list ID, an agent and the
 * receiver interfaces grouped per message header, with Lombok generating accessors, toString and
 * an all-args constructor.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate;

import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.irt.common.model.Agent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class IcoXiModelUpdateContext {

    private ChangeListID changeListId;

    private Agent agent;

    /**
     * Left out of the generated toString, so printing the context shows only the change list and
     * agent.
     */
    @ToString.Exclude
    private Map<MessageHeaderID, List<ReceiverInterfaces>> icoReceiverInterfaces;

    /**
     * Replaces the Lombok getter: a null map, from the constructor or setter, becomes a stored
     * empty HashMap, so callers can add entries without null checks.
     */
    public Map<MessageHeaderID, List<ReceiverInterfaces>> getIcoReceiverInterfaces() {
        if (icoReceiverInterfaces == null) {
            icoReceiverInterfaces = new HashMap<>();
        }
        return icoReceiverInterfaces;
    }
}
