/*
 * License upload payload combining a license id, its actual data, the model version and per-object
 * signing requests.
 */
package com.garravan.irt.common.dto.license;

import com.garravan.irt.common.model.license.IrtLicenseActualData;
import com.garravan.irt.license.LicenseModelVersion;

import java.util.List;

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
public class UploadLicenseRequestDto {

    private String licenseId;
    private IrtLicenseActualData irtLicenseActualData;
    /**
     * Each entry asks for one object license to be signed as part of the upload.
     */
    private List<SignObjectLicenseRequest> objectLicenseRequests;
    private LicenseModelVersion licenseModelVersion;
}
