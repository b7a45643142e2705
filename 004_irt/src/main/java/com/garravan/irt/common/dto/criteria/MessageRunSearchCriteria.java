/*
 * Search criteria for the message runs of one organization, restricted by a list of test run ids.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageRunSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testRunIds;

    public MessageRunSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
