/*
 * Describes a transported CPI object by its technical name, its tracked type and, when known, its
 * package's technical name.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.cpi;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportedObject;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TransportedCpiObject extends TransportedObject {

    private String technicalName;
    private String packageTechnicalName;
    private TrackedObjectType objectType;

    public TransportedCpiObject(String technicalName, String packageTechnicalName, TrackedObjectType objectType) {
        this.technicalName = technicalName;
        this.packageTechnicalName = packageTechnicalName;
        this.objectType = objectType;
    }

    /**
     * Leaves packageTechnicalName null for objects recorded without a package. Code that reads the
     * package name must allow for that.
     */
    public TransportedCpiObject(String technicalName, TrackedObjectType objectType) {
        this.technicalName = technicalName;
        this.objectType = objectType;
    }
}
