/*
 * Checks the static scheduled-import eligibility rule on in-memory transports, changing one
 * property at a time and reading only the first validation message after each change. Every call
 * goes through firstError, so each case also asserts that the eligible flag is true exactly when
 * the message list is empty.
 */
package com.garravan.irt.devops.transport.scheduledimport.domain;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;

import org.junit.jupiter.api.Test;

class ScheduledImportValidatorTest {

    /**
     * Every transport starts from the same baseline: technical id TR-1, a landscape named ERP on
     * the given platform and composite id, and possibleToImport set to true. Each case then only
     * has to change the property it tests.
     */
    private static Transport transport(Platform platform, String compositeLandscapeId) {
        Landscape landscape = new Landscape();
        landscape.setName("ERP");
        landscape.setPlatform(platform);
        landscape.setCompositeLandscapeId(compositeLandscapeId);
        Transport transport = new Transport();
        transport.setTechnicalTransportId("TR-1");
        transport.setLandscape(landscape);
        transport.setPossibleToImport(true);
        return transport;
    }

    private static String firstError(Transport transport) {
        TransportValidationResultForScheduledImport result = ScheduledImportValidator.isEligibleForScheduledImport(transport);
        assertThat(result.isEligible()).isEqualTo(result.getValidationErrorMessages().isEmpty());
        // Returns null for an eligible transport and otherwise only the first message, so the
        // assertions below depend on the order in which the validator reports its checks.
        return result.getValidationErrorMessages().isEmpty() ? null : result.getValidationErrorMessages().get(0);
    }

    @Test
    void onlyImportableTransportsOfSupportedLandscapesAreEligible() {
        Transport eligible = transport(Platform.CPI, "composite-1");
        TransportItem target = new TransportItem();
        target.setStatus(TransportItemStatus.NOT_IMPORTED_YET);
        eligible.getTransportItems().add(target);
        assertThat(firstError(eligible)).isNull();

        // An API_MANAGEMENT landscape is refused even though a composite id string is set, here a
        // single blank.
        assertThat(firstError(transport(Platform.API_MANAGEMENT, " "))).contains("Transport 'TR-1' on 'API_MANAGEMENT' platform is not eligible");
        // A PRO transport with no composite id fails on a first rule. Fixing that rule exposes the
        // next one, integrated transport management followed by binary, which shows the order of
        // the checks. The expected text "in not binary" is matched exactly as the validator spells
        // it.
        Transport pi = transport(Platform.PRO, null);
        assertThat(firstError(pi)).contains("does not use Integrated Transport Management");
        pi.getLandscape().setUseIntegratedTransportManagement(true);
        assertThat(firstError(pi)).contains("in not binary");
        pi.getLandscape().setBinary(true);
        assertThat(firstError(pi)).isNull();

        Transport notImportable = transport(Platform.CPI, "composite-1");
        notImportable.setPossibleToImport(false);
        notImportable.setPossibleToRollback(true);
        // When a transport is both not importable and possible to roll back, the import message
        // comes first. The rollback message only shows once import is allowed again.
        assertThat(firstError(notImportable)).isEqualTo("Is not possible to import.");
        notImportable.setPossibleToImport(true);
        assertThat(firstError(notImportable)).isEqualTo("Is possible to rollback.");

        // target is the item already added to the eligible transport, so changing its status makes
        // that same transport fail the item-status rule.
        target.setStatus(TransportItemStatus.IMPORTED_SUCCESSFULLY);
        assertThat(firstError(eligible)).isEqualTo("Contains items that are not in the status 'Not imported yet'.");
    }
}
