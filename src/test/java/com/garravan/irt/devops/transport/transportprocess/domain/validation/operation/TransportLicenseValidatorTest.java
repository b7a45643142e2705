/*
 * Integration test of the licence gate for transport source objects. It saves one licence for a
 * random organization, then calls requireThatSourceObjectsRelatedToTransportAreLicensed with
 * transports that differ in the landscape replication flag, their ticket types and the boolean
 * argument. The exception message shows which module check each combination reached.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.operation;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.license.ProductLicense;
import com.garravan.irt.service.LicensePersistenceService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The stored licence holds only the Replication module, so the module a branch checks shows in the
 * refusal: a passed module check ends at the unverifiable signature, a missing module names it.
 */
@SpringBootTest
class TransportLicenseValidatorTest {

    @Autowired
    private TransportLicenseValidator transportLicenseValidator;

    @Autowired
    private LicensePersistenceService licensePersistenceService;

    /**
     * A fresh organization id for each test instance, so the licence saved in the test is the one
     * the validator finds for these transports.
     */
    private final String organizationId = UUID.randomUUID().toString();

    /**
     * The landscape gets a random id and carries only the replication flag. Each ticket type
     * becomes one Ticket. A single source item with a tracked object id gives the validator a
     * source object to check.
     */
    private Transport transport(boolean landscapeReplication, TicketType... ticketTypes) {
        Landscape landscape = new Landscape();
        landscape.setEnableReplication(landscapeReplication);
        Transport transport = new Transport();
        transport.setOrganizationId(organizationId);
        transport.setLandscapeId(UUID.randomUUID().toString());
        transport.setLandscape(landscape);
        transport.setTickets(Arrays.stream(ticketTypes).map(ticketType -> {
            Ticket ticket = new Ticket();
            ticket.setTicketType(ticketType);
            return ticket;
        }).toList());
        TransportItem sourceItem = new TransportItem();
        sourceItem.setSourceTransportItem(true);
        sourceItem.setTrackedObjectId("tracked-object-1");
        transport.setTransportItems(List.of(sourceItem));
        return transport;
    }

    @Test
    void replicationAndMigrationTicketsAreCheckedAgainstTheirOwnLicences() {
        ProductLicense productLicense = new ProductLicense();
        // The end date is one year ahead: 365 × 24 × 3600 × 1000 = 31,536,000,000 ms. The L suffix
        // keeps this product in long arithmetic, because it exceeds the int range.
        productLicense.setReplicationEndDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        // A signature that verification rejects, so any branch whose module check passes still
        // ends with "could not be verified".
        productLicense.setSignature("c2lnbmF0dXJl");
        IrtLicense irtLicense = new IrtLicense();
        irtLicense.setOrganizationId(organizationId);
        irtLicense.setProductLicense(productLicense);
        licensePersistenceService.saveLicense(irtLicense, false);

        // The replication route is taken when either the boolean argument or the landscape's
        // enableReplication is true. The Replication module is present, so both calls reach the
        // signature check.
        assertThatThrownBy(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(false, TicketType.DEVELOPMENT), true))
            .isInstanceOf(LicenseException.class).hasMessageContaining("could not be verified");
        assertThatThrownBy(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(true, TicketType.DEVELOPMENT), false))
            .isInstanceOf(LicenseException.class).hasMessageContaining("could not be verified");
        // With both flags false, a DEVELOPMENT ticket is checked against the DevOps module, which
        // this licence lacks.
        assertThatThrownBy(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(false, TicketType.DEVELOPMENT), false))
            .isInstanceOf(LicenseException.class).hasMessageContaining("does not include the DevOps module");

        // migration tickets never take the replication route
        assertThatThrownBy(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(true, TicketType.MIGRATION), true))
            .isInstanceOf(LicenseException.class).hasMessageContaining("does not include the Migration module");
        // One MIGRATION ticket among others is enough to require the Migration module, even with a
        // GAP ticket beside it.
        assertThatThrownBy(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(false, TicketType.GAP, TicketType.MIGRATION), false))
            .isInstanceOf(LicenseException.class).hasMessageContaining("does not include the Migration module");

        // CHANGE_REQUEST and INCIDENT tickets with replication off pass against the same licence
        // without any exception.
        assertThatCode(() -> transportLicenseValidator.requireThatSourceObjectsRelatedToTransportAreLicensed(transport(false, TicketType.CHANGE_REQUEST, TicketType.INCIDENT), false))
            .doesNotThrowAnyException();
    }
}
