/*
 * The three process kinds a conversion result graph can describe.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

/**
 * Kind of process a conversion result describes.
 */
public enum IntegrationProcessType {
    MAIN,
    LOCAL,
    EXCEPTION_SUBPROCESS
}
