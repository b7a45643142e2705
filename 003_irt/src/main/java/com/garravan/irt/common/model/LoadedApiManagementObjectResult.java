/*
 * Plain mutable holder pairing a loaded API management object model with its download time, with
 * empty and all-fields constructors.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.apimanagementobjectmodel.ApiManagementObjectModel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LoadedApiManagementObjectResult {

    private ApiManagementObjectModel apiManagementObjectModel;
    private long downloadTime;
}
