/*
 * Records an object's name, its tracked object group id and whether it exists, with Lombok
 * accessors and both constructors.
 */
package com.garravan.irt.devops.transport.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TransportConfigurationObjectMetadata {

    private String objectName;
    private String trackedObjectGroupId;
    private boolean exists;

}
