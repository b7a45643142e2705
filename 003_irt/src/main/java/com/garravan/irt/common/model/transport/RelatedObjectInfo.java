/*
 * Serializable value that names a related tracked object by its type, name and group id; Lombok
 * supplies the builder, constructors, accessors, and equality over all three fields.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RelatedObjectInfo implements Serializable {

    private TrackedObjectType objectType;

    private String objectName;

    private String objectGroupId;
}
