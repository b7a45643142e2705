/*
 * Two-valued enum that picks where a tested XSLT is executed.
 */
package com.garravan.irt.common.dto.ide;

/**
 * Where an XSLT is run when tested: by the tool itself or on the Cloud Integration tenant.
 */
public enum XsltProcessingMode {
    GARRAVAN_TOOL,
    CPI
}
