// Stand-in for the licence issuer's signature check: the issuer and its key are not rebuilt here and no key is made, so no licence verifies.
package com.garravan.irt.service;

import com.garravan.irt.license.LicenseModelVersion;
import com.garravan.irt.license.ObjectLicense;
import com.garravan.irt.license.ProductLicense;

import lombok.extern.slf4j.Slf4j;

/**
 * Refuses every product and object licence, whatever it holds; there is nothing to configure.
 */
@Slf4j
final class LicenseSignatureVerifier {

    private LicenseSignatureVerifier() {
    }

    static boolean verifies(ProductLicense productLicense, LicenseModelVersion licenseModelVersion) {
        log.warn("Licence {} ({}) refused: its signature can't be verified without the issuer's key",
            productLicense != null ? productLicense.getId() : null, licenseModelVersion);
        return false;
    }

    static boolean verifies(ObjectLicense objectLicense, LicenseModelVersion licenseModelVersion) {
        log.warn("Object licence {} ({}) refused: its signature can't be verified without the issuer's key",
            objectLicense, licenseModelVersion);
        return false;
    }
}
