/*
 * Report item for a message that was received, so it also carries comparison results: a diff
 * report and text lists of dynamic-configuration and message-property differences.
 */
package com.garravan.irt.common.model.report;

import com.garravan.diff.core.dto.DiffReport;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReceivedReportEntryItem extends ReportEntryItem {

    private DiffReport differences;
    /**
     * The lists start empty rather than null, so differences can be added without a null check.
     */
    private List<String> dynamicConfigurationDifferences = new ArrayList<>();
    private List<String> messagePropertiesDifferences = new ArrayList<>();

    /**
     * Always true for this subtype.
     */
    @Override
    public boolean isReceived() {
        return true;
    }
}
