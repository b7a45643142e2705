/*
 * Two constants, both comparing against the prepared state.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

/**
 * Which two object states a change log compares.
 */
public enum ChangeScope {
    SOURCE_VS_PREPARED,
    TARGET_VS_PREPARED
}
