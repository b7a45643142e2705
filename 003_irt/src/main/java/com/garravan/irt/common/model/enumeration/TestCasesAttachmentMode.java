/*
 * Which test cases get attached: none, all, or only the latest ones.
 */
package com.garravan.irt.common.model.enumeration;

public enum TestCasesAttachmentMode {

    NONE,
    ALL_TEST_CASES,
    LATEST_TEST_CASES
}
