/*
 * Picks the suffix that defineCaption adds: none, "_REST" or "_CSV".
 */
package com.garravan.irt.testing.polling.pi.strategy;

/**
 * Which representation of a PI message payload a caption asks for.
 */
public enum CaptionType {

    STANDARD,
    REST_ADAPTER,
    CSV_CONVERSION
}
