/*
 * Holds the name and tracked type of an API management object recorded by a transport. The only
 * constructor sets both fields, and Lombok setters keep them changeable.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.apimgmt;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportedObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TransportedApiManagementObject extends TransportedObject {

    private String apiManagementObjectName;
    private TrackedObjectType objectType;

    public TransportedApiManagementObject(String apiManagementObjectName, TrackedObjectType objectType) {
        this.apiManagementObjectName = apiManagementObjectName;
        this.objectType = objectType;
    }

}
