/*
 * Serializable request that names a tracked object by id and picks one of two actions,
 * ADD_OR_RESET or REMOVE; Lombok supplies accessors and toString.
 */
package com.garravan.irt.common.dto.apiproxy;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateGarravanPoliciesRequest implements Serializable {

    private String trackedObjectId;
    private Action action;

    public enum Action {
        ADD_OR_RESET,
        REMOVE
    }
}
