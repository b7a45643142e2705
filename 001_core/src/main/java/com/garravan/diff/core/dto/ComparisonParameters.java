/*
 * Mutable settings for one comparison; whitespace trimming in XML starts enabled, while attribute
 * ignoring starts disabled.
 */
package com.garravan.diff.core.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ComparisonParameters {

    private String expectedMessageEncoding;
    private String actualMessageEncoding;

    private int[] arrayOfCountsCharsInComparingBlock;

    private String groupCorrelationKey;
    private String messageCorrelationKey;

    private boolean ignoreXmlAttributes;
    private boolean trimWhitespacesInXml = true;

}
