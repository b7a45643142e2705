/*
 * Extends CreateRuleRequest with an id, a creator and a creation date; the Lombok toString leaves
 * out inherited fields because callSuper is not set.
 */
package com.garravan.irt.common.dto.request;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateRuleRequest extends CreateRuleRequest {

    private String id;
    private String createdBy;
    private Date creationDate;

}
