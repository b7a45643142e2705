/*
 * Holds a reviewer's approval decision for one landscape item: the item's id and status, the
 * reviewer, their comment and the approval date.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LandscapeItemApprovalData implements Serializable {

    private String landscapeItemId;

    private LandscapeItemStatus landscapeItemStatus;

    private String reviewer;

    private String reviewerComment;

    private Date approvalDate;
}
