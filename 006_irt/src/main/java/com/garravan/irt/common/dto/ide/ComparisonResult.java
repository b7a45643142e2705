/*
 * Read-only result that pairs a diff report with a list of message-property comparison strings,
 * set once through the all-arguments constructor.
 */
package com.garravan.irt.common.dto.ide;

import com.garravan.diff.core.dto.DiffReport;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class ComparisonResult {

    private DiffReport diffReport;
    private List<String> messagePropertiesComparisonResult;
}
