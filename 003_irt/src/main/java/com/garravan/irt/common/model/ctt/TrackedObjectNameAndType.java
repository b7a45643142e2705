/*
 * Holds a name together with a tracked object type, with Lombok-generated accessors, equality and
 * an all-arguments constructor.
 */
package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TrackedObjectNameAndType {

    private String name;

    private TrackedObjectType trackedObjectType;
}
