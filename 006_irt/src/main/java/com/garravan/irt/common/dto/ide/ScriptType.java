/*
 * Plain enum with one constant for each supported script language.
 */
package com.garravan.irt.common.dto.ide;

/**
 * Languages of the scripts the script IDE tests.
 */
public enum ScriptType {
    GROOVY,
    JAVASCRIPT,
    XSLT
}
