/*
 * Exercises BusinessSystemComparator, built through its builder from a change scope and an old and
 * a new business system, and checks the TransportChangeLogEntry list that compareAndLogChanges
 * returns. One test diffs two differing systems field by field and checks that passwords are
 * masked. The other covers creation from nothing, both sides null, identical content and a missing
 * new side, each giving at most one entry.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.CacheNotification;
import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeOperation;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.List;

import org.junit.jupiter.api.Test;

class BusinessSystemComparatorTest {

    /**
     * Every system gets component id BS_ERP, one description, inbound interfaces in namespace
     * urn:orders, the same additional identifier and a cache notification; only the description,
     * the password and the interface names vary.
     */
    private static BusinessSystem businessSystem(String description, String password, String... inboundInterfaces) {
        BusinessSystem businessSystem = new BusinessSystem();
        businessSystem.setCommunicationComponentID(new CommunicationComponentID(null, "BS_ERP"));
        LONGDescription longDescription = new LONGDescription();
        longDescription.setValue(description);
        businessSystem.getDescription().add(longDescription);
        for (String inboundInterface : inboundInterfaces) {
            businessSystem.getInboundInterface().add(new DesignObjectID(inboundInterface, "urn:orders", null));
        }
        CommunicationComponentAdditionalIdentifier identifier = new CommunicationComponentAdditionalIdentifier();
        identifier.setSchemeID("GLN");
        identifier.setValue("4000001");
        businessSystem.getAdditionalIdentifier().add(identifier);
        CacheNotification cacheNotification = new CacheNotification();
        cacheNotification.setCacheUser("PIDIRUSER");
        cacheNotification.setCacheUserPassword(password);
        businessSystem.setCacheNotification(cacheNotification);
        return businessSystem;
    }

    private static List<TransportChangeLogEntry> compare(ChangeScope scope, BusinessSystem oldOne, BusinessSystem newOne) {
        return BusinessSystemComparator.builder().changeScope(scope).oldBusinessSystem(oldOne).newBusinessSystem(newOne).build().compareAndLogChanges();
    }

    @Test
    void changesOfABusinessSystemAreLoggedWithMaskedPasswords() {
        // Both share OrdersIn, which produces no entry; InvoicesIn exists only in the old system
        // and DeliveriesIn only in the new one, each keyed as name|namespace.
        BusinessSystem oldOne = businessSystem("ERP", "old-secret", "OrdersIn", "InvoicesIn");
        BusinessSystem newOne = businessSystem("ERP production", "new-secret", "OrdersIn", "DeliveriesIn");
        // Set only on the new system, so it is logged as a creation with value "true".
        newOne.setIsThirdParty(true);

        // Entries come in a fixed order: description, interface links, password, third-party flag;
        // both password values are masked though the passwords differ.
        assertThat(compare(ChangeScope.TARGET_VS_PREPARED, oldOne, newOne))
            .extracting(TransportChangeLogEntry::getContextOfChange, TransportChangeLogEntry::getChangeOperation, TransportChangeLogEntry::getOldValue, TransportChangeLogEntry::getNewValue)
            .containsExactly(
                tuple("Description", ChangeOperation.CHANGE, "ERP", "ERP production"),
                tuple("Inbound interface link InvoicesIn|urn:orders", ChangeOperation.DELETION, "InvoicesIn|urn:orders", null),
                tuple("Inbound interface link DeliveriesIn|urn:orders", ChangeOperation.CREATION, null, "DeliveriesIn|urn:orders"),
                tuple("Cache user password", ChangeOperation.CHANGE, "******", "******"),
                tuple("Is third party", ChangeOperation.CREATION, null, "true"));
    }

    @Test
    void creationSameStateAndFailureEachGiveOneEntry() {
        BusinessSystem businessSystem = businessSystem("ERP", "secret", "OrdersIn");

        // A null old system yields one creation entry, with nothing before the "|" in front of the
        // component id.
        assertThat(compare(ChangeScope.SOURCE_VS_PREPARED, null, businessSystem)).singleElement()
            .satisfies(entry -> assertThat(entry.getChangesText()).isEqualTo("Business System |BS_ERP will be created"));
        // With both sides null nothing is logged at all.
        assertThat(compare(ChangeScope.SOURCE_VS_PREPARED, null, null)).isEmpty();
        // Separate instances with equal content give a single NOT_CHANGED entry, so comparison is
        // by content, not identity.
        assertThat(compare(ChangeScope.TARGET_VS_PREPARED, businessSystem, businessSystem("ERP", "secret", "OrdersIn"))).singleElement()
            .satisfies(entry -> {
                assertThat(entry.getChangeOperation()).isEqualTo(ChangeOperation.NOT_CHANGED);
                assertThat(entry.getChangesText()).isEqualTo("No changes found between target and prepared object state");
            });
        // A missing new system is reported as one error entry rather than by throwing.
        assertThat(compare(ChangeScope.TARGET_VS_PREPARED, businessSystem, null)).singleElement()
            .satisfies(entry -> assertThat(entry.getContextOfChange()).isEqualTo("Error occurred during comparison"));
    }
}
