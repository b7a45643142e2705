/*
 * Plain mutable holder pairing a loaded CPI object model and its additional attributes with a
 * download time.
 */
package com.garravan.irt.common.model;

import com.garravan.integration.cpi.entity.designtime_artifacts.AdditionalAttributes;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LoadedCpiObjectResult {

    private CpiObjectModel cpiObjectModel;
    private AdditionalAttributes additionalAttributes;
    private long downloadTime;

    /**
     * Leaves additionalAttributes null, for results that carry only the model and the time.
     */
    public LoadedCpiObjectResult(CpiObjectModel cpiObjectModel, long downloadTime) {
        this.cpiObjectModel = cpiObjectModel;
        this.downloadTime = downloadTime;
    }
}
