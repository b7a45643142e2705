/*
 * License signing request for one object, identified by system and hash, with three usage flags.
 */
package com.garravan.irt.common.dto.license;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor(staticName = "create")
@ToString
public class SignObjectLicenseRequest {

    private String systemId;
    private String objectHash;
    private String objectType;
    private boolean testing;
    private boolean devOps;
    private boolean migration;

    /**
     * Ignored by Jackson so serialization does not emit a "self" property that refers back to this
     * same object.
     */
    @JsonIgnore
    public SignObjectLicenseRequest getSelf() {
        return this;
    }
}
