/*
 * Two comparison modes, automatic or manual, as enum constants.
 */
package com.garravan.irt.common.model.enumeration;

public enum CompareType {

    AUTO,
    MANUAL
}
