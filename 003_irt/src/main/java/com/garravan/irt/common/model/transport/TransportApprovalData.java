/*
 * Serializable record of a transport approval decision: its status, reviewer, comment and date.
 * Lombok adds accessors, a builder, constructors and toString but no equals, so instances compare
 * by identity.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TransportApprovalData implements Serializable {

    private TransportApprovalStatus transportApprovalStatus;
    private String reviewer;
    private String reviewerComment;
    private Date approvalDate;
}
