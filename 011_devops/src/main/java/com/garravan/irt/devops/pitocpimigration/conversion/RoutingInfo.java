/*
 * Pairs a routing branch id with a receiver; instances with equal fields compare equal.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class RoutingInfo {
    private String routingBranchId;
    private String receiver;
}
