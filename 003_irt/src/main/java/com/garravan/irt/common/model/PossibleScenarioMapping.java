/*
 * Lombok data pair of an agent-system and a test-system mapping string.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PossibleScenarioMapping {
    private String agentSystemMapping;
    private String testSystemMapping;
}
