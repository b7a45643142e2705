/*
 * Groups one inbound message entry with a list of outbound entries. Every constructor leaves the
 * outbound list non-null, putting an empty LinkedList in place when none or null is given, though
 * the generated setter can still store null. The inbound entry may be null, and the execution-time
 * getter then returns null instead of throwing.
 */
package com.garravan.irt.pro.integration.jco.dto;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AbapMessageGroup {
    private AbapMessageEntry inboundMessageEntry;
    private List<AbapMessageEntry> outboundMessageEntries;

    public AbapMessageGroup() {
        this.outboundMessageEntries = new LinkedList<>();
    }

    public AbapMessageGroup(AbapMessageEntry inboundMessageEntry) {
        this.inboundMessageEntry = inboundMessageEntry;
        this.outboundMessageEntries = new LinkedList<>();
    }

    public AbapMessageGroup(AbapMessageEntry inboundMessageEntry, List<AbapMessageEntry> outboundMessageEntries) {
        this.inboundMessageEntry = inboundMessageEntry;
        // The given list is stored by reference, not copied, so the caller's later changes to it
        // show up here.
        this.outboundMessageEntries = outboundMessageEntries != null ? outboundMessageEntries : new LinkedList<>();
    }

    public String getInboundMessageEntryExecutionTime() {
        if (inboundMessageEntry == null) {
            return null;
        }
        return inboundMessageEntry.getExecutionTime();
    }
}
