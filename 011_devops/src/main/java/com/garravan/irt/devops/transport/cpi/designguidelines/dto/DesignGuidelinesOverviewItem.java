/*
 * Mutable Lombok data holder that pairs one iflow name and agent system id with its list of rule
 * results and a redirect link.
 */
package com.garravan.irt.devops.transport.cpi.designguidelines.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class DesignGuidelinesOverviewItem {

    private String iflowName;
    private List<Rule> rules;
    private String agentSystemId;
    private String redirectLink;

}
