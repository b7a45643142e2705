/*
 * Names a transported object by a string and its tracked type, and static factories fix the type
 * for each kind of object. Factories that take an id object store the id's toString() form. Party
 * and scenario ids are stored as given.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.pi;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportedObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class TransportedProObject extends TransportedObject {

    /**
     * Holds the raw id for parties and scenarios and the id's string form for other kinds, so its
     * format depends on objectType.
     */
    private String objectName;
    private TrackedObjectType objectType;

    public TransportedProObject(String objectName, TrackedObjectType objectType) {
        this.objectName = objectName;
        this.objectType = objectType;
    }

    /**
     * Stores the party id unchanged, so a null id gives a null name.
     */
    public static TransportedProObject createForParty(String partyId) {
        return new TransportedProObject(
            partyId,
            TrackedObjectType.PARTY
        );
    }

    /**
     * Business components and business systems share CommunicationComponentID. Choosing this
     * factory rather than createForBusinessSystem is what sets COMPONENT instead of SYSTEM.
     */
    public static TransportedProObject createForBusinessComponent(CommunicationComponentID businessComponentId) {
        return new TransportedProObject(
            businessComponentId.toString(),
            TrackedObjectType.COMPONENT
        );
    }

    /**
     * Takes the same id type as business components, but tags the object SYSTEM.
     */
    public static TransportedProObject createForBusinessSystem(CommunicationComponentID businessSystemId) {
        return new TransportedProObject(
            businessSystemId.toString(),
            TrackedObjectType.SYSTEM
        );
    }

    /**
     * Calls toString() on the id, so unlike the party factory it fails with a NullPointerException
     * on a null id.
     */
    public static TransportedProObject createForCommunicationChannel(CommunicationChannelID communicationChannelId) {
        return new TransportedProObject(
            communicationChannelId.toString(),
            TrackedObjectType.CHANNEL
        );
    }

    /**
     * Integrated configurations, sender and receiver agreements, and receiver determinations all
     * take a MessageHeaderID. The factory that is called is the only thing that decides the
     * tracked type, here ICO.
     */
    public static TransportedProObject createForIntegratedConfiguration(MessageHeaderID integratedConfigurationId) {
        return new TransportedProObject(
            integratedConfigurationId.toString(),
            TrackedObjectType.ICO
        );
    }

    public static TransportedProObject createForSenderAgreement(MessageHeaderID senderAgreementId) {
        return new TransportedProObject(
            senderAgreementId.toString(),
            TrackedObjectType.SENDER_AGREEMENT
        );
    }

    public static TransportedProObject createForReceiverAgreement(MessageHeaderID receiverAgreementId) {
        return new TransportedProObject(
            receiverAgreementId.toString(),
            TrackedObjectType.RECEIVER_AGREEMENT
        );
    }

    public static TransportedProObject createForReceiverDetermination(MessageHeaderID receiverDeterminationId) {
        return new TransportedProObject(
            receiverDeterminationId.toString(),
            TrackedObjectType.RECEIVER_DETERMINATION
        );
    }

    public static TransportedProObject createForConfigurationScenario(String configurationScenarioId) {
        return new TransportedProObject(
            configurationScenarioId,
            TrackedObjectType.SCENARIO
        );
    }
}
