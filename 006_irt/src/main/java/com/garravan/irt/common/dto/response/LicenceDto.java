/*
 * Reports licence usage as an error message plus six actual counts; only an all-args constructor
 * exists, so every value is passed in declaration order.
 */
package com.garravan.irt.common.dto.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class LicenceDto {

    private String errorMessage;

    private int actualInboundMessagesCount;
    private int actualTestObjectsCount;
    private int actualSupportRulesCount;
    private int actualTicketsCount;
    private int actualAgentsCount;
    private int actualUsersCount;
}
