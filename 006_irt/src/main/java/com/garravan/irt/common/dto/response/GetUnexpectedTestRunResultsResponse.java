/*
 * Returns a list of short records, each tied to a test run result and model step and describing
 * branch, activity, child count and split and multicast positions.
 */
package com.garravan.irt.common.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class GetUnexpectedTestRunResultsResponse {

    private List<MessageInterfaceShortDataItem> items;

    @Getter
    @Setter
    @AllArgsConstructor
    @ToString
    public static class MessageInterfaceShortDataItem {

        private String testRunResultId;
        private String modelStepId;

        private Integer childCount;

        private String branchId;

        private String activity;

        /**
         * The split and multicast positions appear twice, as Integer here and as String in the
         * garravan-prefixed fields below.
         */
        private Integer splitIndex;
        private Integer multicastIndex;

        private String garravanSplitIndex;

        private String garravanMulticastIndex;
    }
}
