/*
 * Finding severities of the object analyzer, from information to error.
 */
package com.garravan.irt.common.model.integrationobjectanalyzer;

public enum Severity {

    INFORMATION,
    WARNING,
    ERROR
}
