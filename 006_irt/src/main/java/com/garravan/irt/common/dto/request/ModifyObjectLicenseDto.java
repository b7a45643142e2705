/*
 * Carries a license item id, an object name and a system id, plus testing, devOps and migration
 * flags, each false unless set.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ModifyObjectLicenseDto {

    private String irtLicenseItemId;
    private String objectName;
    private String systemId;
    private boolean testing;
    private boolean devOps;
    private boolean migration;
}
