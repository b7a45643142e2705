/*
 * Four change kinds, including NOT_CHANGED for an unchanged object.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

public enum ChangeOperation {
    CREATION,
    DELETION,
    CHANGE,
    NOT_CHANGED
}
