/*
 * Checks that receiver and sender agreement comparators built with only an old agreement, and no
 * new one, log exactly one DELETION entry. The entry names the agreement by its MessageHeaderID,
 * shown as its six parts joined by "|".
 */
package com.garravan.irt.devops.transport.objectcomparison;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeOperation;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import org.junit.jupiter.api.Test;

class AgreementComparatorsTest {

    @Test
    void aMissingNewAgreementIsLoggedAsItsDeletion() {
        // The first and fifth parts are null, and the expected text shows them as empty, giving
        // "|BS_ERP|OrdersOut|urn:orders||BS_CRM".
        MessageHeaderID id = new MessageHeaderID(null, "BS_ERP", "OrdersOut", "urn:orders", null, "BS_CRM");
        ReceiverAgreement receiverAgreement = new ReceiverAgreement();
        receiverAgreement.setReceiverAgreementID(id);
        SenderAgreement senderAgreement = new SenderAgreement();
        senderAgreement.setSenderAgreementID(id);

        // TARGET_VS_PREPARED scope with no new agreement set; the receiver entry also carries the
        // joined id as its old value.
        assertThat(ReceiverAgreementComparator.builder().changeScope(ChangeScope.TARGET_VS_PREPARED)
                .oldReceiverAgreement(receiverAgreement).build().compareAndLogChanges())
            .extracting(TransportChangeLogEntry::getChangeOperation, TransportChangeLogEntry::getOldValue, TransportChangeLogEntry::getChangesText)
            .containsExactly(tuple(ChangeOperation.DELETION, "|BS_ERP|OrdersOut|urn:orders||BS_CRM",
                "Receiver Agreement |BS_ERP|OrdersOut|urn:orders||BS_CRM will be deleted"));
        // The sender check compares only operation and text, which use the same joined id.
        assertThat(SenderAgreementComparator.builder().changeScope(ChangeScope.TARGET_VS_PREPARED)
                .oldSenderAgreement(senderAgreement).build().compareAndLogChanges())
            .extracting(TransportChangeLogEntry::getChangeOperation, TransportChangeLogEntry::getChangesText)
            .containsExactly(tuple(ChangeOperation.DELETION, "Sender Agreement |BS_ERP|OrdersOut|urn:orders||BS_CRM will be deleted"));
    }
}
