/*
 * Holds four flags, set either directly or by a factory per object kind. Each factory fills the
 * constructor's order (create, edit, delete, execute) from the caller's role checks.
 */
package com.garravan.irt.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What the current user may do with the shown objects; the UI enables its actions from it.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class UserPermissions {

    private boolean canCreate;
    private boolean canEdit;
    private boolean canDelete;
    private boolean canExecute;

    /**
     * Admins, operators and managers create and edit tagging rules; only admins and managers
     * delete them.
     */
    public static UserPermissions initForTaggingRule(boolean adminOrOperatorOrManager, boolean adminOrManager) {
        // Execute follows the same flag as create and edit.
        return new UserPermissions(adminOrOperatorOrManager, adminOrOperatorOrManager, adminOrManager, adminOrOperatorOrManager);
    }

    /**
     * Release actions need both the role and access to the release's landscapes; configuring
     * (create, edit, delete) needs the configurator role.
     */
    public static UserPermissions initForRelease(boolean adminOrDevopsOperatorOrDevopsManager, boolean adminOrDevopsConfigurator,
                                                 boolean userCanWorkWithRelease) {
        // Creating needs no release access. A configurator without access to the release gets
        // create true and edit, delete and execute false; an operator with access gets only
        // execute.
        return new UserPermissions(
            adminOrDevopsConfigurator,
            adminOrDevopsConfigurator && userCanWorkWithRelease,
            adminOrDevopsConfigurator && userCanWorkWithRelease,
            adminOrDevopsOperatorOrDevopsManager && userCanWorkWithRelease
        );
    }
}
