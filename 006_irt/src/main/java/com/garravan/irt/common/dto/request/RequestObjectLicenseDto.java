/*
 * Carries an object name, tracked object type and system id with testing, devOps and migration
 * flags, plus Lombok accessors, toString and empty and all-field constructors.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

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
public class RequestObjectLicenseDto {
    private String objectName;
    private TrackedObjectType objectType;
    private String systemId;
    private boolean testing;
    private boolean devOps;
    private boolean migration;
}
