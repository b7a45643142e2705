/*
 * Links a user id to a message monitor filter role, stored as an entity inheriting its identity
 * from AbstractEntity.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
@ToString(callSuper = true)
public class UserToMessageMonitorFilterRoleLink extends AbstractEntity {

    private String irtUserId;
    private String messageMonitorFilterRole;
}
