/*
 * MyBatis mapper for user rows and their links to user roles and message-monitor filter roles.
 * UserDao is built with both a plain instance and a batch-qualified instance of this interface.
 * Reads return single users, lists or counts; the insert, update and delete methods return
 * affected-row counts. The flush method pushes out statements that a batching session has queued.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.User;
import com.garravan.irt.common.model.UserToMessageMonitorFilterRoleLink;

import java.util.List;

import org.apache.ibatis.annotations.Flush;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserMapper {

    int getCountOfUsersByOrganizationId(
            String organizationId
    );

    int getCountByEmail(
        String email
    );

    User getById(
        String userId
    );

    User getByEmail(
        String email
    );

    User getWithRolesByEmail(
        String email
    );

    User getWithRolesByIdAndOrganizationId(
        String id,
        String organizationId
    );

    List<User> getByOrganizationId(
        String organizationId
    );

    List<User> getWithRolesByOrganizationId(
        String organizationId
    );

    /**
     * The email list goes straight to the mapped SQL, so what an empty list matches depends on
     * that mapping.
     */
    List<User> getByOrganizationIdAndEmails(
            String organizationId,
            List<String> emails
    );

    int insert(
            User user
    );

    int addLinkToUserRole(
            String userId,
            String userRoleId
    );

    int addLinkToMessageMonitorFilterRole(
        UserToMessageMonitorFilterRoleLink userToMessageMonitorFilterRoleLink
    );

    int updateLinkToMessageMonitorFilterRole(
            String userId,
            String messageMonitorFilterRoleId
    );

    int update(
            User user
    );

    int deleteUserById(
            String id
    );

    int deleteLinkToUserRole(
        String userId,
        String userRoleId
    );

    int deleteLinkToMessageMonitorFilterRole(
            String userId,
            String messageMonitorFilterRoleId
    );

    int deleteLinkToMessageMonitorFilterRoleByRole(
            String messageMonitorFilterRoleId
    );

    int updateCredentials(
        String id,
        String passwordHash
    );

    List<User> getUsersByOrganizationId(
            String organizationId
    );

    @Flush
    List flush();
}
