/*
 * Checks the naming scheme that PartnerDirectoryUtils uses for partner directory tracked objects.
 * buildPid joins sender and interface with "~", a tracked object name joins a pid and a parameter
 * id with "|", and the retrieve methods split such names back into their parts. The Predicate
 * factories classify tracked objects by object type together with the parameter id found in the
 * name. extractPidAndId accepts only names made of exactly two segments.
 */
package com.garravan.irt.common.model.partnerdirectory.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class PartnerDirectoryUtilsTest {

    /**
     * Only type and name are set, and that is enough for every check in this class.
     */
    private static TrackedObject trackedObject(TrackedObjectType type, String name) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setObjectType(type);
        trackedObject.setName(name);
        return trackedObject;
    }

    @Test
    void namesBuiltFromIdentifiersAreReadBackAndClassified() {
        String pid = PartnerDirectoryUtils.buildPid("Sender", "Interface");
        String receiverDetermination = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, PartnerDirectoryUtils.RECEIVER_DETERMINATION);
        // "Sender" and "Interface" give the pid Sender~Interface, and the parameter id follows
        // after "|"; both parts are read back unchanged.
        assertThat(receiverDetermination).isEqualTo("Sender~Interface|receiverDetermination");
        assertThat(PartnerDirectoryUtils.retrievePidFromName(receiverDetermination)).isEqualTo(pid);
        assertThat(PartnerDirectoryUtils.retrieveParamIdFromName(receiverDetermination)).isEqualTo("receiverDetermination");
        // For an alternative partner the parameter id is the last of the three identifiers
        // (partner-1), while for a string parameter it is the part after "|".
        assertThat(PartnerDirectoryUtils.retrieveParamIdFromName(trackedObject(TrackedObjectType.ALTERNATIVE_PARTNER,
            PartnerDirectoryUtils.createTrackedObjectNameFromAlternativePartnerIdentifiers("agency", "scheme", "partner-1")))).isEqualTo("partner-1");
        assertThat(PartnerDirectoryUtils.retrieveParamIdFromName(trackedObject(TrackedObjectType.STRING_PARAMETER, "pid|param"))).isEqualTo("param");

        String interfaceDetermination = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, PartnerDirectoryUtils.INTERFACE_DETERMINATION);
        // The pid "P" is arbitrary, because the linking criteria below look only at the type and
        // the parameter id.
        String inboundEndpoint = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers("P", PartnerDirectoryUtils.INBOUND_CONVERSION_ENDPOINT);

        // Receiver determination needs both BINARY_PARAMETER and the receiver determination id;
        // the same name with the string type, or the interface id with the binary type, is
        // rejected.
        Predicate<TrackedObject> receiverCriteria = PartnerDirectoryUtils.createReceiverDeterminationCriteria();
        assertThat(receiverCriteria.test(trackedObject(TrackedObjectType.BINARY_PARAMETER, receiverDetermination))).isTrue();
        assertThat(receiverCriteria.test(trackedObject(TrackedObjectType.STRING_PARAMETER, receiverDetermination))).isFalse();
        assertThat(receiverCriteria.test(trackedObject(TrackedObjectType.BINARY_PARAMETER, interfaceDetermination))).isFalse();

        Predicate<TrackedObject> interfaceCriteria = PartnerDirectoryUtils.createInterfaceDeterminationCriteria();
        assertThat(interfaceCriteria.test(trackedObject(TrackedObjectType.BINARY_PARAMETER, interfaceDetermination))).isTrue();
        assertThat(interfaceCriteria.test(trackedObject(TrackedObjectType.STRING_PARAMETER, interfaceDetermination))).isFalse();

        // Linking accepts only STRING_PARAMETER objects whose parameter id is exactly the inbound
        // conversion endpoint id or the interface determination id. Appending "2" to the name
        // breaks the exact match, and the binary type is rejected even with a matching id.
        Predicate<TrackedObject> linking = PartnerDirectoryUtils.createLinkingCriteriaForStringParameters();
        assertThat(linking.test(trackedObject(TrackedObjectType.STRING_PARAMETER, inboundEndpoint))).isTrue();
        assertThat(linking.test(trackedObject(TrackedObjectType.STRING_PARAMETER, interfaceDetermination))).isTrue();
        assertThat(linking.test(trackedObject(TrackedObjectType.STRING_PARAMETER, inboundEndpoint + "2"))).isFalse();
        assertThat(linking.test(trackedObject(TrackedObjectType.STRING_PARAMETER, receiverDetermination))).isFalse();
        assertThat(linking.test(trackedObject(TrackedObjectType.BINARY_PARAMETER, inboundEndpoint))).isFalse();
    }

    @Test
    void onlyNamesOfExactlyTwoSegmentsGivePidAndId() {
        // A single segment, three segments and a null name all give null instead of an array or an
        // exception.
        assertThat(PartnerDirectoryUtils.extractPidAndId(trackedObject(TrackedObjectType.STRING_PARAMETER, "pid|id"))).containsExactly("pid", "id");
        assertThat(PartnerDirectoryUtils.extractPidAndId(trackedObject(TrackedObjectType.STRING_PARAMETER, "pid"))).isNull();
        assertThat(PartnerDirectoryUtils.extractPidAndId(trackedObject(TrackedObjectType.STRING_PARAMETER, "a|b|c"))).isNull();
        assertThat(PartnerDirectoryUtils.extractPidAndId(trackedObject(TrackedObjectType.STRING_PARAMETER, null))).isNull();
        // A blank or null parameter id gives false rather than an exception.
        assertThat(PartnerDirectoryUtils.identifyReceiverDeterminationObjectUsingParamId(" ")).isFalse();
        assertThat(PartnerDirectoryUtils.identifyInterfaceDeterminationObjectUsingParamId(null)).isFalse();
    }
}
