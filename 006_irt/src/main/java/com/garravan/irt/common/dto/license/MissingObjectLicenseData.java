/*
 * Serializable holder that pairs one licence validation type with the list of items that failed
 * under it.
 */
package com.garravan.irt.common.dto.license;

import com.garravan.irt.common.model.enumeration.LicenseValidationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Objects that failed an object licence check, and for which usage.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MissingObjectLicenseData implements Serializable {

    private LicenseValidationType validationType;
    /**
     * Starts as an empty mutable list for the no-args constructor; the all-args constructor stores
     * whatever list it is given, null included.
     */
    private List<MissingObjectLicenseItem> missingObjectLicenseItems = new ArrayList<>();
}
