/*
 * Bundles the user list, the current user and the authorized users into one response; each field
 * is independent and is null after the no-args constructor.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.User;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class GetUsersResponse {

    private List<User> users;
    private User currentUser;
    private List<AuthorizedUser> authorizedUsers;
}
