/*
 * Tests the version comparator on dotted numeric versions, long digit-only timestamps and text
 * tokens. It also covers the fixed result 1 that the comparator returns when two strings cannot be
 * compared, and the isVersionFormat check.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class VersionNumberComparatorTest {

    private final VersionNumberComparator comparator = new VersionNumberComparator();

    @Test
    void versionsCompareTokenByTokenAsNumbersTimestampsOrText() {
        assertThat(comparator.compare("1.10.0", "1.9.3")).isPositive();
        // Missing trailing tokens count as zero, so "1.2" equals "1.2.0" but is less than "1.2.1".
        assertThat(comparator.compare("1.2", "1.2.0")).isZero();
        assertThat(comparator.compare("1.2", "1.2.1")).isNegative();
        assertThat(comparator.compare("20250212130345624", "20250212130345625")).isNegative();
        // Digit-only strings of different length: here the longer one compares greater.
        assertThat(comparator.compare("2025021213", "20250212")).isPositive();
        assertThat(comparator.compare("1.0.beta", "1.0.alpha")).isPositive();
        assertThat(comparator.compare("1.5", "2")).isNegative();
    }

    @Test
    void incomparableVersionsReadAsGreater() {
        // A dotted version and a digit-only timestamp return exactly 1 in either order. A null
        // left side or a text token facing a missing one also returns 1.
        assertThat(comparator.compare("1.0", "20250212")).isEqualTo(1);
        assertThat(comparator.compare("20250212", "1.0")).isEqualTo(1);
        assertThat(comparator.compare(null, "1.0")).isEqualTo(1);
        assertThat(comparator.compare("1.2", "1.2.beta")).isEqualTo(1);
        // An empty token between dots fails the format check, while a "-rc1" suffix on the last
        // token passes it.
        assertThat(comparator.isVersionFormat("1..2")).isFalse();
        assertThat(comparator.isVersionFormat("1.2.3-rc1")).isTrue();
    }
}
