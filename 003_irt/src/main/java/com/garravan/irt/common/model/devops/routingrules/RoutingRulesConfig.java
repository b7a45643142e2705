/*
 * Groups the receiver rules and interface rules into a single holder.
 */
package com.garravan.irt.common.model.devops.routingrules;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class RoutingRulesConfig {
    private List<ReceiverRuleConfig> receiverRuleConfigs;
    private List<InterfaceRuleConfig> interfaceRuleConfigs;
}
