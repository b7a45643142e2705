/*
 * Catalogue of tracked object types grouped by platform, each carrying a title and its Platform
 * through Lombok getters. Static helpers answer platform-level questions: which types a transport
 * may carry, which accept naming convention rules, and whether a type is a Partner Directory
 * parameter or security content. The helper lists and sets are kept by hand, so a new constant
 * belongs to none of them until it is added there.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

/**
 * Types of the objects tracked on the connected systems, each with its title and the platform it
 * belongs to.
 */
@Getter
public enum TrackedObjectType {

    // PI/PO
    ICO("Integrated Configuration", Platform.PRO),
    CHANNEL("Communication Channel", Platform.PRO),
    COMPONENT("Business Component", Platform.PRO),
    SYSTEM("Business System", Platform.PRO),
    PARTY("Party", Platform.PRO),
    SCENARIO("Configuration Scenario", Platform.PRO),
    SENDER_AGREEMENT("Sender Agreement", Platform.PRO),
    RECEIVER_AGREEMENT("Receiver Agreement", Platform.PRO),
    RECEIVER_DETERMINATION("Receiver Determination", Platform.PRO),
    ARCHIVE_PROGRAM("Imported Archive Program", Platform.PRO),

    // Cloud Integration
    PACKAGE("Package", Platform.CPI),
    CPI_IFLOW("Integration Flow", Platform.CPI),
    VALUE_MAPPING("Value Mapping", Platform.CPI),
    SCRIPT_COLLECTION("Script Collection", Platform.CPI),
    SCRIPT("Script", Platform.CPI),
    CPI_MESSAGE_MAPPING("Message Mapping", Platform.CPI),
    CPI_FUNCTION_LIBRARIES("Function Libraries", Platform.CPI),
    CPI_IMPORTED_ARCHIVES("Imported Archives", Platform.CPI),
    USER_CREDENTIALS("User Credentials", Platform.CPI),
    SECURE_PARAMETER("Secure Parameter", Platform.CPI),
    OAUTH2_CLIENT_CREDENTIALS("OAuth2 Client Credentials", Platform.CPI),
    PD_PARTNER("Partner Directory Partner", Platform.CPI),
    ALTERNATIVE_PARTNER("Alternative Partner", Platform.CPI),
    STRING_PARAMETER("String Parameter", Platform.CPI),
    BINARY_PARAMETER("Binary Parameter", Platform.CPI),
    CLOUD_B2B_SCENARIO("B2B Scenario", Platform.CPI),
    CLOUD_AGREEMENT("Agreement", Platform.CPI),
    CLOUD_AGREEMENT_TEMPLATE("Agreement Template", Platform.CPI),
    CLOUD_MIG("Message Implementation Guideline", Platform.CPI),

    // API Management
    API_PROXY("API Proxy", Platform.API_MANAGEMENT),
    KEY_VALUE_MAP("Key Value Map", Platform.API_MANAGEMENT),
    ENCRYPTED_KEY_VALUE_MAP("Encrypted Key Value Map", Platform.API_MANAGEMENT);

    private final String title;
    private final Platform platform;

    TrackedObjectType(String title, Platform platform) {
        this.title = title;
        this.platform = platform;
    }

    /**
     * Cloud Integration types a transport can carry; a new fixed-size list on each call.
     */
    public static List<TrackedObjectType> getCpiTypesAllowedForTransport() {
        // Adding to or removing from the result throws UnsupportedOperationException, so copy it
        // before extending it. SCRIPT, the security content types, the partner directory objects
        // and the B2B types are not included.
        return Arrays.asList(PACKAGE, CPI_IFLOW, VALUE_MAPPING, SCRIPT_COLLECTION, CPI_MESSAGE_MAPPING,
            CPI_FUNCTION_LIBRARIES, CPI_IMPORTED_ARCHIVES);
    }

    /**
     * All three API Management types, as a new fixed-size list on each call that rejects add and
     * remove.
     */
    public static List<TrackedObjectType> getApiManagementTypesAllowedForTransport() {
        return Arrays.asList(API_PROXY, KEY_VALUE_MAP, ENCRYPTED_KEY_VALUE_MAP);
    }

    /**
     * Types for which naming convention rules can be uploaded on the given platform; an empty set
     * for a platform without such rules (or null).
     */
    public static Set<TrackedObjectType> getObjectTypesSupportedForNamingConventionRules(Platform platform) {
        // Null is handled before the switch because switching on a null enum throws
        // NullPointerException.
        if (platform == null) {
            return EnumSet.noneOf(TrackedObjectType.class);
        }
        switch (platform) {
            case PRO:
                // Only ICO and CHANNEL take naming rules here; other PRO types, such as COMPONENT,
                // get none.
                return EnumSet.of(ICO, CHANNEL);
            case CPI:
                // The transport list above minus PACKAGE, e.g. CPI_IFLOW is included but PACKAGE
                // and SCRIPT are not.
                return EnumSet.of(CPI_IFLOW, VALUE_MAPPING, SCRIPT_COLLECTION, CPI_MESSAGE_MAPPING,
                    CPI_FUNCTION_LIBRARIES, CPI_IMPORTED_ARCHIVES);
            case API_MANAGEMENT:
                return EnumSet.of(API_PROXY, KEY_VALUE_MAP, ENCRYPTED_KEY_VALUE_MAP);
            // Covers any other Platform constant; every branch returns a new modifiable EnumSet.
            default:
                return EnumSet.noneOf(TrackedObjectType.class);
        }
    }

    /**
     * Uses == comparison, so a null argument returns false rather than throwing; the same holds
     * for isSecurityContentObject.
     */
    public static boolean isPartnerDirectoryParameter(TrackedObjectType trackedObjectType) {
        return trackedObjectType == STRING_PARAMETER || trackedObjectType == BINARY_PARAMETER;
    }

    public static boolean isSecurityContentObject(TrackedObjectType trackedObjectType) {
        return trackedObjectType == USER_CREDENTIALS || trackedObjectType == SECURE_PARAMETER
            || trackedObjectType == OAUTH2_CLIENT_CREDENTIALS;
    }
}
