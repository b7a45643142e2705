/*
 * Wraps the report's rows, which may be of any subtype of the abstract row, in one serializable
 * object.
 */
package com.garravan.irt.devops.transport.transportconfiguration.configparamsreport.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class TransportConfigurationPropertiesReportDto implements Serializable {

    private List<AbstractReportRowDto> reportRows;

    public List<AbstractReportRowDto> getReportRows() {
        // A null list, as the generated constructor may receive, is replaced on first read with an
        // empty list that later reads share, so callers never get null.
        if (reportRows == null) {
            reportRows = new ArrayList<>();
        }
        return reportRows;
    }
}
