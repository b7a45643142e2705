/*
 * Records a role change on a target user for auditing. The with-methods record the target and
 * append granted and revoked role names. createMessageBody turns them into a sentence that names
 * the target and the acting user.
 */
package com.garravan.irt.audit.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(callSuper = true)
public class RolesUpdatedEvent extends AuditEvent {

    public static final String ROLES_UPDATED_HEADER = "Roles for user '%s' were updated";

    @Getter
    private String targetUserAccount;

    /**
     * These lists are final, so repeated withRolesGranted or withRolesRevoked calls add to them
     * instead of replacing them. The getters return these same lists.
     */
    @Getter
    private final List<String> rolesGranted = new ArrayList<>();

    @Getter
    private final List<String> rolesRevoked = new ArrayList<>();

    public RolesUpdatedEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    public RolesUpdatedEvent withTargetUserAccount(String username) {
        this.targetUserAccount = username;
        return this;
    }

    public RolesUpdatedEvent withRolesGranted(Collection<String> rolesGranted) {
        // Copies the elements into the existing list. A null collection makes addAll throw.
        this.rolesGranted.addAll(rolesGranted);
        return this;
    }

    public RolesUpdatedEvent withRolesRevoked(Collection<String> rolesRevoked) {
        this.rolesRevoked.addAll(rolesRevoked);
        return this;
    }

    @Override
    public String createMessageBody() {
        String grantedRolesAsString = String.join(", ", getRolesGranted());
        String revokedRolesAsString = String.join(", ", getRolesRevoked());
        StringBuilder acc = new StringBuilder("Roles for user: '").append(getTargetUserAccount()).append("' were changed by user: '").append(this.getUsername()).append("'. ");
        // Each section is added only when its list joins to a non-empty string. For example,
        // granted [ADMIN, USER] with nothing revoked ends with "Roles granted: ADMIN, USER. ",
        // trailing space included.
        if (!grantedRolesAsString.isEmpty()) {
            acc.append("Roles granted: ").append(grantedRolesAsString).append(". ");
        }
        if (!revokedRolesAsString.isEmpty()) {
            acc.append("Roles revoked: ").append(revokedRolesAsString).append(".");
        }
        return acc.toString();
    }

    @Override
    public String createMessageHeader() {
        return String.format(ROLES_UPDATED_HEADER, getTargetUserAccount());
    }

}
