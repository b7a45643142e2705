/*
 * Integration test of transport validation against the database. Landscapes, transports and items
 * are inserted with JdbcTemplate, validateTransport is run, and the stored valid flag and item
 * additional_data are read back with SQL. It also maps a stored transport to the public
 * TransportV1 form and covers refusals for a transport in the wrong state, an unknown transport,
 * and an item comparison without a licence.
 */
package com.garravan.irt.devops.transport.validation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.diff.TransportItemComparisonService;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;
import com.garravan.irt.devops.transport.rest.publicapi.v1.dto.TransportStructMapperV1;
import com.garravan.irt.devops.transport.rest.publicapi.v1.dto.TransportV1;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class TransportValidationServiceTest {

    @Autowired
    private TransportValidationService transportValidationService;

    @Autowired
    private TransportItemComparisonService transportItemComparisonService;

    @Autowired
    private TransportDao transportDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * A random organization per test instance. landscapeId is replaced before each test, so every
     * test inserts rows under its own landscape.
     */
    private final String organizationId = UUID.randomUUID().toString();
    private String landscapeId;

    @BeforeEach
    void landscape() {
        landscapeId = UUID.randomUUID().toString();
        // The landscape requires transport approval, which is why a transport's status decides
        // whether it may be validated at all.
        jdbcTemplate.update("INSERT INTO landscape (id, organization_id, name, platform, require_transport_approval) VALUES (?, ?, 'ERP', 'CPI', true)", landscapeId, organizationId);
    }

    private String transport(String status) {
        String id = UUID.randomUUID().toString();
        // additional_data carries an error message that the V1 mapping later exposes as
        // transportProcessErrorMessage. The technical id is "TR-" followed by the row id.
        jdbcTemplate.update("INSERT INTO transport (id, organization_id, technical_transport_id, landscape_id, status, active, additional_data) VALUES (?, ?, ?, ?, ?, true, ?)",
            id, organizationId, "TR-" + id, landscapeId, status, "{\"transportProcessErrorMessage\":\"Deploy failed\"}");
        return id;
    }

    private String item(String transportId, boolean source, String trackedObjectId) {
        String id = UUID.randomUUID().toString();
        // Every item starts as NOT_IMPORTED_YET with empty JSON data. A non-source item may have
        // no tracked object id.
        jdbcTemplate.update("INSERT INTO transport_item (id, transport_id, tracked_object_id, source_transport_item, status, additional_data) VALUES (?, ?, ?, ?, 'NOT_IMPORTED_YET', '{}')",
            id, transportId, trackedObjectId, source);
        return id;
    }

    @Test
    void validationStoresTheItemErrorsAndTheValidFlag() {
        String transportId = transport("CREATED");
        String objectId = UUID.randomUUID().toString();
        item(transportId, true, objectId);
        // Two source items with the same tracked object id make the transport invalid.
        String duplicateId = item(transportId, true, objectId);
        item(transportId, false, null);

        assertThat(transportValidationService.validateTransport(transportId, organizationId, false)).isFalse();
        // The result is also written to transport.valid, not only returned.
        assertThat(jdbcTemplate.queryForObject("SELECT valid FROM transport WHERE id = ?", Boolean.class, transportId)).isFalse();
        // the items come back in no fixed order, so either copy may be the one flagged
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM transport_item WHERE transport_id = ? AND additional_data LIKE '%is added to the transport more than once%'", Integer.class, transportId)).isEqualTo(1);

        // Once one copy is deleted, the next validation returns true and overwrites the stored
        // flag, so the earlier error does not stay.
        jdbcTemplate.update("DELETE FROM transport_item WHERE id = ?", duplicateId);
        assertThat(transportValidationService.validateTransport(transportId, organizationId, false)).isTrue();
        assertThat(jdbcTemplate.queryForObject("SELECT valid FROM transport WHERE id = ?", Boolean.class, transportId)).isTrue();

        Transport transport = transportDao.getByIdAndOrganizationId(transportId, organizationId, false);
        TransportV1 transportV1 = TransportStructMapperV1.INSTANCE.transportToTransportV1(transport);
        assertThat(transportV1.getTechnicalTransportId()).isEqualTo("TR-" + transportId);
        assertThat(transportV1.getTransportProcessErrorMessage()).isEqualTo("Deploy failed");
        assertThat(transportV1.getValid()).isTrue();
        // Both remaining items, the source one and the non-source one, appear in the mapped
        // transport.
        assertThat(transportV1.getTransportItems()).hasSize(2);
    }

    @Test
    void transportOutOfItsApprovalStateOrUnknownIsNotValidatedAndComparisonNeedsALicence() {
        String transportId = transport("IN_PROGRESS");
        item(transportId, true, UUID.randomUUID().toString());

        assertThatThrownBy(() -> transportValidationService.validateTransport(transportId, organizationId, false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("But Transport TR-" + transportId + " requires approval and has status IN_PROGRESS");
        assertThat(jdbcTemplate.queryForObject("SELECT valid FROM transport WHERE id = ?", Boolean.class, transportId)).isNull();
        assertThatThrownBy(() -> transportValidationService.validateTransport(UUID.randomUUID().toString(), organizationId, false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Transport wasn't found");

        CompareObjectsRequest compareObjectsRequest = new CompareObjectsRequest();
        compareObjectsRequest.setTransportItemId(UUID.randomUUID().toString());
        // No licence is stored for this organization. The comparison fails with a LicenseException
        // even though the item id matches no row.
        assertThatThrownBy(() -> transportItemComparisonService.compareObjects(compareObjectsRequest, organizationId)).isInstanceOf(LicenseException.class);
    }
}
