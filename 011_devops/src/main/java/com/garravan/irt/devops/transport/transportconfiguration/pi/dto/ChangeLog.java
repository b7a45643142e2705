/*
 * Pairs a change scope with its list of change-log entries.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class ChangeLog implements Serializable {

    @Getter
    private ChangeScope changeScope;

    private List<TransportChangeLogEntry> entries;

    /**
     * Creates an empty list on first read when the constructor got null, so callers can append to
     * the result directly.
     */
    public List<TransportChangeLogEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }
}
