/*
 * Where a test case's data came from: recorded, uploaded, typed in, or migrated.
 */
package com.garravan.irt.common.model.enumeration;

public enum TestCaseSourceDataType {

    RECORDED,
    UPLOADED,
    MANUALLY_CREATED,
    MIGRATED
}
