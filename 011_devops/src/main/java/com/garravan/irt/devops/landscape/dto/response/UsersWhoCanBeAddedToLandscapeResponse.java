/*
 * Groups four lists of short user records, one per purpose named by its field, into a response
 * with getters only and a constructor taking all four lists in declaration order.
 */
package com.garravan.irt.devops.landscape.dto.response;

import com.garravan.irt.common.model.UserShortInfo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UsersWhoCanBeAddedToLandscapeResponse {

    private List<UserShortInfo> transportReviewers;
    private List<UserShortInfo> transportExecutors;
    private List<UserShortInfo> landscapeDevelopers;
    private List<UserShortInfo> usersForEmailNotification;
}
