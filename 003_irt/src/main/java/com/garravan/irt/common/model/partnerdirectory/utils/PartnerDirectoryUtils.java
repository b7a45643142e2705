/*
 * Static helpers for partner directory tracked-object names, which join identifiers with '|':
 * pid|paramId for parameters and agency|scheme|id for alternative partners. The name parsers split
 * that text by position, and the identify methods test the parameter-id part against three
 * constants. The criteria methods pair an object-type check with those tests to build predicates
 * for filtering TrackedObjects. buildPid makes a pid by joining sender and interface names with
 * '~'.
 */
package com.garravan.irt.common.model.partnerdirectory.utils;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Optional;
import java.util.function.Predicate;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class PartnerDirectoryUtils {

    /**
     * The two determination ids are matched by prefix (startsWith), while
     * INBOUND_CONVERSION_ENDPOINT must equal the id exactly, case included.
     */
    public static final String INTERFACE_DETERMINATION = "interfaceDetermination";
    public static final String INBOUND_CONVERSION_ENDPOINT = "InboundConversionEndpoint";
    public static final String RECEIVER_DETERMINATION = "receiverDetermination";

    /**
     * Returns the second '|' token; StringUtils.split drops empty tokens, so "a||b" gives "b", a
     * name without '|' throws ArrayIndexOutOfBoundsException, and a null name yields a null array
     * and a NullPointerException.
     */
    public static String retrieveParamIdFromName(String partnerDirectoryParamName) {
        String[] pidAndId = StringUtils.split(partnerDirectoryParamName, "|");
        return pidAndId[1];
    }

    /**
     * Alternative partner names have the form agency|scheme|id, so the id is the third token:
     * "A|S|42" gives "42"; every other type falls back to the pid|paramId form.
     */
    public static String retrieveParamIdFromName(TrackedObject trackedObject) {
        if (trackedObject.getObjectType().equals(TrackedObjectType.ALTERNATIVE_PARTNER)) {
            return StringUtils.split(trackedObject.getName(), "|")[2];
        }
        return retrieveParamIdFromName(trackedObject.getName());
    }

    /**
     * Returns the first token, so "P|X" gives "P"; an empty name splits to an empty array and the
     * index throws.
     */
    public static String retrievePidFromName(String partnerDirectoryParamName) {
        String[] pidAndId = StringUtils.split(partnerDirectoryParamName, "|");
        return pidAndId[0];
    }

    /**
     * Builds the form the two parsers above read: ("P", "X") gives "P|X"; String.format writes a
     * null argument as the text "null".
     */
    public static String createTrackedObjectNameFromPdIdentifiers(String pid, String paramId) {
        return String.format("%s|%s", pid, paramId);
    }

    /**
     * Builds the three-token form whose third token the ALTERNATIVE_PARTNER branch of
     * retrieveParamIdFromName reads.
     */
    public static String createTrackedObjectNameFromAlternativePartnerIdentifiers(String agency, String scheme, String id) {
        return String.format("%s|%s|%s", agency, scheme, id);
    }

    /**
     * Unlike the parsers above, this returns null instead of throwing when the name is null or
     * does not split into exactly two tokens (an agency|scheme|id name gives three), logging a
     * warning first; callers must check for null.
     */
    public static String[] extractPidAndId(TrackedObject partnerDirectoryParam) {
        String[] pidAndId = StringUtils.split(partnerDirectoryParam.getName(), "|");
        if (Optional.ofNullable(pidAndId).isEmpty() || pidAndId.length != 2) {
            log.warn("name of pd object with id {} is not correctly formatted: {}", partnerDirectoryParam.getId(), partnerDirectoryParam.getName());
            return null;
        }
        return pidAndId;
    }

    /**
     * ("S", "I") gives "S~I"; a '|' inside either name would add tokens and shift what
     * retrievePidFromName and retrieveParamIdFromName read from a name built with this pid.
     */
    public static String buildPid(String senderName, String interfaceName) {
        return String.format("%s~%s", senderName, interfaceName);
    }

    /**
     * Identifies Interface Determination parameter using name field
     * Name field should contain pid. Example: NAME|interfaceDetermination
     */
    public static boolean identifyInterfaceDeterminationObjectUsingName(String trackedObjectName) {
        // A name with fewer than two tokens throws here before the id check runs, because the
        // parser indexes without checking length.
        String paramId = retrieveParamIdFromName(trackedObjectName);
        return identifyInterfaceDeterminationObjectUsingParamId(paramId);
    }

    /**
     * Identifies Receiver Determination parameter using name field
     * Name field should contain pid. Example: NAME|receiverDetermination
     */
    public static boolean identifyReceiverDeterminationObjectUsingName(String trackedObjectName) {
        String paramId = retrieveParamIdFromName(trackedObjectName);
        return identifyReceiverDeterminationObjectUsingParamId(paramId);
    }

    public static boolean identifyInterfaceDeterminationObjectUsingParamId(String paramId) {
        // isNotBlank keeps startsWith from running on null; the prefix match also accepts ids such
        // as "interfaceDetermination2".
        return StringUtils.isNotBlank(paramId) && paramId.startsWith(INTERFACE_DETERMINATION);
    }

    public static boolean identifyReceiverDeterminationObjectUsingParamId(String paramId) {
        return StringUtils.isNotBlank(paramId) && paramId.startsWith(RECEIVER_DETERMINATION);
    }

    public static boolean identifyInboundConversionEndpointUsingName(String trackedObjectName) {
        String paramId = retrieveParamIdFromName(trackedObjectName);
        return identifyInboundConversionEndpointUsingParamId(paramId);
    }

    public static boolean identifyInboundConversionEndpointUsingParamId(String paramId) {
        return StringUtils.isNotBlank(paramId) && paramId.equals(INBOUND_CONVERSION_ENDPOINT);
    }


    // Matches string parameters used for linking: inbound conversion endpoints and interface determinations
    public static Predicate<TrackedObject> createLinkingCriteriaForStringParameters() {
        // Matches only STRING_PARAMETER objects; the endpoint check runs first and the interface
        // determination check only when it fails.
        return createInboundConversionEndpointCriteria()
            .or(createInterfaceDeterminationStringParameterCriteria());
    }

    /**
     * The type is tested first, so && short-circuits and only BINARY_PARAMETER names reach the
     * parser that may throw.
     */
    public static Predicate<TrackedObject> createInterfaceDeterminationCriteria() {
        return trackedObject -> TrackedObjectType.BINARY_PARAMETER.equals(trackedObject.getObjectType())
            && identifyInterfaceDeterminationObjectUsingName(trackedObject.getName());
    }

    /**
     * Same shape as the interface criterion, but matching the receiverDetermination prefix.
     */
    public static Predicate<TrackedObject> createReceiverDeterminationCriteria() {
        return trackedObject -> TrackedObjectType.BINARY_PARAMETER.equals(trackedObject.getObjectType())
            && identifyReceiverDeterminationObjectUsingName(trackedObject.getName());
    }

    /**
     * Private string-parameter counterparts, combined only by
     * createLinkingCriteriaForStringParameters.
     */
    private static Predicate<TrackedObject> createInboundConversionEndpointCriteria() {
        return trackedObject -> TrackedObjectType.STRING_PARAMETER.equals(trackedObject.getObjectType())
            && identifyInboundConversionEndpointUsingName(trackedObject.getName());
    }

    private static Predicate<TrackedObject> createInterfaceDeterminationStringParameterCriteria() {
        return trackedObject -> TrackedObjectType.STRING_PARAMETER.equals(trackedObject.getObjectType())
            && identifyInterfaceDeterminationObjectUsingName(trackedObject.getName());
    }

}
