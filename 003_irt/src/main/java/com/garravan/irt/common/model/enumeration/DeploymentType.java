/*
 * Two deployment types, each holding a lower-case title read through the Lombok getter, so the
 * setting can be matched against it.
 */
package com.garravan.irt.common.model.enumeration;

import lombok.Getter;

/**
 * The title is the value of the irt.deployment-type setting, compared ignoring case.
 */
@Getter
public enum DeploymentType {

    CLOUD("cloud"),
    ON_PREMISE("on_premise");

    private final String title;

    DeploymentType(String title) {
        this.title = title;
    }
}
