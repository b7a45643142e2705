/*
 * Pairs a report title with the configuration parameter rows shown under it.
 */
package com.garravan.irt.devops.landscape.configparamsreport.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfigParamsReport {

    private String reportTitle;
    private List<ConfigParamsReportRow> configParamsReportRows;

}
