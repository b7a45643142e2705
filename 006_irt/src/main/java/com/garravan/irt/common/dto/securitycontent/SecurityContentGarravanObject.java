/*
 * Mutable, builder-built record of one tracked object in security content, holding its ids, name,
 * type, change data and credential flag.
 */
package com.garravan.irt.common.dto.securitycontent;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString
public class SecurityContentGarravanObject {

    private String trackedObjectId;

    private String trackedObjectGroupId;

    private String agentId;

    private String name;

    private TrackedObjectType objectType;

    private String payloadId;

    /**
     * Date is mutable, and the Lombok getter and setter pass the same instance through.
     */
    private Date lastChangeDate;

    private String changeBy;

    private boolean hasInitializedCredentials;
}
