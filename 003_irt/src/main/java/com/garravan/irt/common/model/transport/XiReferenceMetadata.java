/*
 * Serializable holder describing a referenced object by name, tracked object type, and version,
 * object, swc and agent ids, with Lombok-generated accessors, toString, and no-argument and
 * all-field constructors.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class XiReferenceMetadata implements Serializable {

    private String name;
    private TrackedObjectType trackedObjectType;
    private String versionId;
    private String objectId;
    private String swcId;
    private String agentId;
}
