/*
 * Spring Boot test of licence checks against the full application context. Each test works on a
 * random organization id, so no licence is stored for it at the start. The first test shows that
 * every validation refuses an organization without a licence. The second stores a licence that
 * validateLicense refuses and shows that validations still fail. It also shows that the production
 * web application id supplier reads the id from the stored licence.
 */
package com.garravan.irt.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.dto.license.LicenseValidationResult;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.config.RootConfig;
import com.garravan.irt.license.ProductLicense;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class LicenseServiceTest {

    @Autowired
    private LicenseService licenseService;

    @Autowired
    private LicensePersistenceService licensePersistenceService;

    /**
     * JUnit creates a new instance for each test method, so each test gets its own organization id
     * and the tests do not share stored licences.
     */
    private final String organizationId = UUID.randomUUID().toString();

    @Test
    void organizationWithoutLicenceIsRefused() {
        assertThatThrownBy(() -> licenseService.validateDevOpsLicenseEndDate(organizationId, false)).isInstanceOf(LicenseException.class);
        assertThatThrownBy(() -> licenseService.validateNumberOfAgents(1, organizationId, false)).isInstanceOf(LicenseException.class);
        assertThatThrownBy(() -> licenseService.validateDevOpsOrMigrationObjectLicenseByObjectIds(List.of("object-1"), TicketType.CHANGE_REQUEST, "log-1", organizationId, false))
            .isInstanceOf(LicenseException.class);

        // Unlike the other checks, this one reports failure in a result object instead of
        // throwing.
        LicenseValidationResult result = licenseService.validateDevOpsOrDocumentationLicenseEndDate(organizationId, false, false);
        assertThat(result.valid()).isFalse();
        assertThat(result.errorMessage()).isNotBlank();
    }

    @Test
    void uploadedLicenceIsRefusedAndOpensNothing() {
        // 365 days in milliseconds is 31,536,000,000. The L suffix keeps the product in long,
        // since int arithmetic would overflow.
        Date nextYear = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        ProductLicense productLicense = new ProductLicense();
        productLicense.setDevOpsEndDate(nextYear);
        productLicense.setDocumentationEndDate(nextYear);
        productLicense.setMaxAgentsCount(100);
        productLicense.setSignature("c2lnbmF0dXJl");
        productLicense.setWebApplicationId("web-app-1");
        IrtLicense irtLicense = new IrtLicense();
        irtLicense.setOrganizationId(organizationId);
        irtLicense.setProductLicense(productLicense);
        irtLicense.serializeLicenseData();

        assertThat(licenseService.validateLicense(irtLicense)).isFalse();

        // Saving and reading back succeed even though validateLicense returned false.
        licensePersistenceService.saveLicense(irtLicense, false);
        assertThat(licensePersistenceService.getLicense(organizationId, false)).isNotNull();
        // The stored licence still does not pass any validation.
        assertThatThrownBy(() -> licenseService.validateDevOpsLicenseEndDate(organizationId, false)).isInstanceOf(LicenseException.class);
        assertThatThrownBy(() -> licenseService.validateNumberOfAgents(1, organizationId, false)).isInstanceOf(LicenseException.class);
        assertThat(licenseService.validateDevOpsOrDocumentationLicenseEndDate(organizationId, false, false).valid()).isFalse();

        // The supplier is built directly from a new RootConfig, outside the Spring context, with
        // the autowired persistence service.
        WebApplicationIdSupplier productionSupplier = new RootConfig().productionWebAppIdSupplier(licensePersistenceService);
        // The id comes from the stored licence even though that licence failed validation.
        assertThat(productionSupplier.getWebApplicationId(organizationId, false)).isEqualTo("web-app-1");
        // An organization with no stored licence makes the supplier throw LicenseException.
        assertThatThrownBy(() -> productionSupplier.getWebApplicationId(UUID.randomUUID().toString(), false)).isInstanceOf(LicenseException.class);
    }
}
