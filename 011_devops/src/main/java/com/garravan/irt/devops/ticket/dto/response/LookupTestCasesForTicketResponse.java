/*
 * Response with two item lists, test cases recommended for adding and for deletion. Each item
 * groups test cases under an entity title and agent system id. Nothing initializes either list, so
 * both may be null.
 */
package com.garravan.irt.devops.ticket.dto.response;

import com.garravan.irt.common.model.TestCase;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LookupTestCasesForTicketResponse {

    private List<Item> recommendedForAdding;

    private List<Item> recommendedForDeletion;

    @ToString
    @Getter @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Item {

        private String entityTitle;

        private String agentSystemId;

        private List<TestCase> testCases;
    }
}
