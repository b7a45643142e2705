/*
 * Mutable Lombok holder for the overview items plus a list of failed iflow names with agents; it
 * offers only an all-arguments constructor.
 */
package com.garravan.irt.devops.transport.cpi.designguidelines.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class DesignGuidelinesResponse {

    private List<DesignGuidelinesOverviewItem> designGuidelinesOverviewItems;
    private List<String> failedIFlowNamesWithAgents;

}
