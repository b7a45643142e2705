/*
 * Describes one change in a transport change log: where it happened, which operation it was, the
 * old and new values, and a readable text. Entries can only be built through the static factories,
 * because the constructor is private. Each factory fixes which fields are set and leaves the
 * others null. The setters stay public, so an entry can still be altered after it is created.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Equality and hash code cover all five fields, so two entries with the same context, operation,
 * values and text count as equal, for example in a set or a contains check.
 */
@EqualsAndHashCode
public class TransportChangeLogEntry implements Serializable {

    @Setter
    @Getter
    private String contextOfChange;

    @Setter
    @Getter
    private ChangeOperation changeOperation;

    @Setter
    @Getter
    private String oldValue;

    @Setter
    @Getter
    private String newValue;

    @Setter
    @Getter
    private String changesText;

    /**
     * Records an added value; oldValue stays null because nothing existed before.
     */
    public static TransportChangeLogEntry createForCreation(
        String contextOfChange,
        String newValue,
        String changesText) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangeOperation(ChangeOperation.CREATION);
        transportChangeLogEntry.setNewValue(newValue);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * Records a removal; newValue stays null and only the old value is kept.
     */
    public static TransportChangeLogEntry createForDeletion(
        String contextOfChange,
        String oldValue,
        String changesText) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangeOperation(ChangeOperation.DELETION);
        transportChangeLogEntry.setOldValue(oldValue);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * Records a modification, with both the previous and the new value set.
     */
    public static TransportChangeLogEntry createForChange(
        String contextOfChange,
        String oldValue,
        String newValue,
        String changesText) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangeOperation(ChangeOperation.CHANGE);
        transportChangeLogEntry.setOldValue(oldValue);
        transportChangeLogEntry.setNewValue(newValue);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * Marks a context as unchanged; both values stay null, so only context, operation and text are
     * filled.
     */
    public static TransportChangeLogEntry createForNotChanged(
        String contextOfChange,
        String changesText
    ) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setChangeOperation(ChangeOperation.NOT_CHANGED);
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * General form for callers that choose the operation themselves; any argument passed as null
     * stays null.
     */
    public static TransportChangeLogEntry createTransportChangeLogEntry(
        String contextOfChange,
        ChangeOperation changeOperation,
        String oldValue,
        String newValue,
        String changesText
    ) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangeOperation(changeOperation);
        transportChangeLogEntry.setOldValue(oldValue);
        transportChangeLogEntry.setNewValue(newValue);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * Same as the five-argument form, but both values are left null.
     */
    public static TransportChangeLogEntry createTransportChangeLogEntry(
        String contextOfChange,
        ChangeOperation changeOperation,
        String changesText
    ) {
        TransportChangeLogEntry transportChangeLogEntry = new TransportChangeLogEntry();
        transportChangeLogEntry.setContextOfChange(contextOfChange);
        transportChangeLogEntry.setChangeOperation(changeOperation);
        transportChangeLogEntry.setChangesText(changesText);
        return transportChangeLogEntry;
    }

    /**
     * Private so that entries can only come from the factories above.
     */
    private TransportChangeLogEntry() {

    }
}
