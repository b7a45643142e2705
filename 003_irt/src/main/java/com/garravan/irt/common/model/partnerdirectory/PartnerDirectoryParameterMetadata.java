/*
 * Lombok bean with a parameter's descriptive fields but no value; PartnerDirectoryParameterRequest
 * wraps one and hands out an empty instance when none is set, so any field here may be null.
 */
package com.garravan.irt.common.model.partnerdirectory;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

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
public class PartnerDirectoryParameterMetadata {
    private String pid;

    private String id;

    private String contentType;

    private TrackedObjectType type;

    private String agentId;

    private String payloadId;

    private String agency;

    private String scheme;
}
