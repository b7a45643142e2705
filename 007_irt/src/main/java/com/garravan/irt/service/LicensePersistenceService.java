/*
 * Service over IrtLicenseDao for reading and saving organization licences: optional and required
 * reads, a shortcut to the product licence and a transactional save. The required read turns both
 * a missing licence and unreadable licence data into LicenseException. The save serializes the
 * licence before replacing the stored one.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.dao.daowrapper.IrtLicenseDao;
import com.garravan.irt.license.ProductLicense;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and stores the organizations' licences; the flag picks the SQL session only.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class LicensePersistenceService {

    private final IrtLicenseDao irtLicenseDao;

    /**
     * The organization's licence with its items and actual data, or null when it has none.
     */
    public IrtLicense getLicense(String organizationId, boolean batchMode) {
        return irtLicenseDao.getByOrganizationId(organizationId, batchMode);
    }

    /**
     * Throws LicenseException when the organization has no licence or its licence data can't be
     * read.
     */
    public IrtLicense getRequiredLicense(String organizationId, boolean batchMode) {
        IrtLicense irtLicense = getLicense(organizationId, batchMode);
        if (irtLicense == null) {
            throw new LicenseException(String.format("Organization %s has no licence", organizationId));
        }
        try {
            // Both getters are called only for their failures: any RuntimeException from them is
            // rethrown as LicenseException with the cause kept, so callers meet it here rather
            // than on first use.
            irtLicense.getProductLicense();
            irtLicense.getDeserializedAdditionalData();
        } catch (RuntimeException ex) {
            throw new LicenseException(String.format("The licence of organization %s can't be read", organizationId), ex);
        }
        return irtLicense;
    }

    public ProductLicense getProductLicense(String organizationId, boolean batchMode) {
        // Inherits both LicenseException cases from getRequiredLicense, so it never returns null
        // for a missing licence.
        return getRequiredLicense(organizationId, batchMode).getProductLicense();
    }

    /**
     * Replaces the organization's licence and its items with the given licence.
     */
    @Transactional
    public void saveLicense(IrtLicense irtLicense, boolean batchMode) {
        log.debug("#saveLicense(IrtLicense irtLicense, boolean batchMode): {}, {}", irtLicense.getId(), batchMode);
        // Licence data and additional data are serialized before replace writes them, and under
        // @Transactional the delete and the inserts in replace commit or roll back as one unit.
        irtLicense.serializeLicenseData();
        irtLicense.serializeAdditionalData();
        irtLicenseDao.replace(irtLicense, batchMode);
    }
}
