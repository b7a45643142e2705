/*
 * Authorized user with organization, name and technical id fields, whose isTechnical answer is
 * always true.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model representation of Technical User
 */
@Getter
@Setter
@ToString
public class TechnicalUser implements AuthorizedUser {

    private String organizationId;

    private String name;

    private String technicalId;

    @Override
    public boolean hasUserRole(String userRole) {
        return false;
    }

    @Override
    public boolean isTechnical() {
        return true;
    }
}
