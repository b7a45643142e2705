/*
 * Base for comparators of two versions of a value: the two-argument compare passes fresh default
 * parameters and no identification rules on to the rule-aware compare, and subclasses get a hex
 * SHA-256 helper.
 */
package com.garravan.diff.core.comparator;

import com.garravan.diff.core.dto.ComparisonParameters;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;

public abstract class AbstractItemComparator<T> implements ItemComparator<T> {

    /**
     * Compares with default parameters and without identification rules.
     */
    @Override
    public void compare(T oldVersion, T newVersion) {
        compareUsingCollectionItemIdentificationRules(oldVersion, newVersion, new ComparisonParameters(), Collections.emptyList());
    }

    /**
     * SHA-256 of the text in the given encoding (UTF-8 when none is given), as hex.
     */
    protected String hash(String text, Charset encoding) {
        // The result is 64 hex characters; a null text throws when getBytes is called on it.
        return DigestUtils.sha256Hex(text.getBytes(encoding != null ? encoding : StandardCharsets.UTF_8));
    }

}
