/*
 * Spring Security authority holding a role string prefixed with ROLE_, with conversion to and from
 * UserRole. userRoleAsAuthority builds the string from the role's name, and asUserRole maps it
 * back through a fixed table, so both directions must be kept in step when roles are added.
 * Equality, hash and text form depend only on the authority string. This lets User keep
 * authorities in a HashSet and find or remove them using newly built instances.
 */
package com.garravan.irt.common.model.auth;

import com.garravan.irt.common.model.enumeration.UserRole;

import lombok.Data;

import org.springframework.security.core.GrantedAuthority;

@Data
public class UserAuthority implements GrantedAuthority {
    private String authority;

    public static UserAuthority userRoleAsAuthority(UserRole userRole) {
        UserAuthority authority = new UserAuthority();
        // A role named IRTAdmin becomes ROLE_IRTAdmin, the same string asUserRole maps back to
        // IRT_ADMIN.
        authority.setAuthority("ROLE_" + userRole.getName());
        return authority;
    }

    public UserRole asUserRole() {
        UserRole role;
        // Switching on a null authority throws NullPointerException before any case is tried.
        switch (authority) {
            case "ROLE_IRTUser":
                role = UserRole.IRT_USER;
                break;
            case "ROLE_IRTAdmin":
                role = UserRole.IRT_ADMIN;
                break;
            case "ROLE_IRTConfigurator":
                role = UserRole.IRT_CONFIGURATOR;
                break;
            case "ROLE_IRTOperator":
                role = UserRole.IRT_OPERATOR;
                break;
            case "ROLE_IRTManager":
                role = UserRole.IRT_MANAGER;
                break;
            case "ROLE_IRTSuperUser":
                role = UserRole.IRT_SUPER_USER;
                break;
            case "ROLE_IRTSensitivePayloadViewer":
                role = UserRole.IRT_SENSITIVE_PAYLOAD_VIEWER;
                break;
            case "ROLE_IRTDevOpsOperator":
                role = UserRole.IRT_DEV_OPS_OPERATOR;
                break;
            case "ROLE_IRTDevOpsConfigurator":
                role = UserRole.IRT_DEV_OPS_CONFIGURATOR;
                break;
            case "ROLE_IRTDevOpsManager":
                role = UserRole.IRT_DEV_OPS_MANAGER;
                break;
            case "ROLE_IRTSupportToolOperator":
                role = UserRole.IRT_SUPPORT_TOOL_OPERATOR;
                break;
            case "ROLE_IRTSupportToolManager":
                role = UserRole.IRT_SUPPORT_TOOL_MANAGER;
                break;
            case "ROLE_IRTLandscapeManager":
                role = UserRole.IRT_LANDSCAPE_MANAGER;
                break;
            case "ROLE_IRTLicenseRequester":
                role = UserRole.IRT_LICENSE_REQUESTER;
                break;
            case "ROLE_IRTApplicationManager":
                role = UserRole.IRT_APPLICATION_MANAGER;
                break;
            case "ROLE_IRTAgentManager":
                role = UserRole.IRT_AGENT_MANAGER;
                break;
            case "ROLE_IRTUserManager":
                role = UserRole.IRT_USER_MANAGER;
                break;
            case "ROLE_IRTOAuthClientsManager":
                role = UserRole.IRT_OAUTH_CLIENTS_MANAGER;
                break;
            // Any string outside the table, including one without the ROLE_ prefix or with
            // different letter case, is rejected rather than mapped to a default role.
            default:
                throw new IllegalArgumentException("No role defined for authority: " + authority);
        }
        return role;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserAuthority)) {
            return false;
        }
        UserAuthority ua = (UserAuthority) obj;
        // The reference comparison covers the case where both strings are null. Otherwise String
        // equals decides, and a null on only one side gives false.
        return ua.getAuthority() == this.getAuthority()
                || (ua.getAuthority() != null && ua.getAuthority().equals(this.getAuthority()));
    }

    @Override
    public int hashCode() {
        // A null authority hashes to 0, which is consistent with equals treating two null
        // authorities as equal.
        return this.getAuthority() == null ? 0 : this.getAuthority().hashCode();
    }

    @Override
    public String toString() {
        // Shows only the simple class name and the authority, for example UserAuthority:
        // ROLE_IRTUser.
        return this.getClass().getSimpleName() + ": " + this.getAuthority();
    }
}
