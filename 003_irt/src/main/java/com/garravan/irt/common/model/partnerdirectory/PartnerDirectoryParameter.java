/*
 * Mutable Lombok bean for one partner directory parameter: its identifying fields (pid, id, type,
 * agency, scheme), its string value, links to a payload, tracked object and agent, and who changed
 * it and when.
 */
package com.garravan.irt.common.model.partnerdirectory;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class PartnerDirectoryParameter {

    private String pid;

    private String agency;

    private String scheme;

    private String id;

    private String contentType;

    private TrackedObjectType type;

    private String value;

    private String payloadId;

    private String trackedObjectId;

    private String agentId;

    private Date lastChangeDate;

    private String changeBy;
}
