/*
 * Lists the application user roles, each with a role name string. valueOfName and
 * getRoleFromNameIfPossible both look a role up by that string and differ only in how they handle
 * an unknown name.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Optional;

public enum UserRole {

    IRT_ADMIN("IRTAdmin"),
    IRT_SUPER_USER("IRTSuperUser"),
    IRT_USER("IRTUser"),
    IRT_CONFIGURATOR( "IRTConfigurator"),
    IRT_OPERATOR( "IRTOperator"),
    IRT_MANAGER("IRTManager"),
    IRT_SENSITIVE_PAYLOAD_VIEWER("IRTSensitivePayloadViewer"),
    IRT_DEV_OPS_OPERATOR("IRTDevOpsOperator"),
    IRT_DEV_OPS_CONFIGURATOR("IRTDevOpsConfigurator"),
    IRT_DEV_OPS_MANAGER("IRTDevOpsManager"),
    IRT_SUPPORT_TOOL_OPERATOR("IRTSupportToolOperator"),
    IRT_SUPPORT_TOOL_MANAGER("IRTSupportToolManager"),
    IRT_LANDSCAPE_MANAGER("IRTLandscapeManager"),
    IRT_LICENSE_REQUESTER("IRTLicenseRequester"),
    IRT_APPLICATION_MANAGER("IRTApplicationManager"),
    IRT_AGENT_MANAGER("IRTAgentManager"),
    IRT_USER_MANAGER("IRTUserManager"),
    IRT_OAUTH_CLIENTS_MANAGER("IRTOAuthClientsManager"),

    /**
     * The lone semicolon lets each constant above end with a comma, so new roles can be appended
     * without editing the previous line.
     */
    ;

    private String name;

    UserRole(String name) {
        this.name = name;
    }

    public String getName(){
        return name;
    }

    /**
     * Returns null for null but throws IllegalArgumentException for an unknown name. Matching is
     * on the role name, not the constant name, so "IRTAdmin" gives IRT_ADMIN while "IRT_ADMIN"
     * throws.
     */
    public static UserRole valueOfName(String name) {
        if (name == null) {
            return null;
        }
        return getRoleFromNameIfPossible(name).orElseThrow(() -> new IllegalArgumentException(String.format("Role name '%s' is not valid", name)));
    }

    /**
     * Never throws: null or an unmatched name gives an empty Optional. The comparison is
     * case-sensitive, so "irtadmin" gives empty.
     */
    public static Optional<UserRole> getRoleFromNameIfPossible(String name) {
        if (name == null) {
            return Optional.empty();
        }
        for (UserRole userRole : UserRole.values()) {
            if (userRole.name.equals(name)) {
                return Optional.of(userRole);
            }
        }
        return Optional.empty();
    }

}
