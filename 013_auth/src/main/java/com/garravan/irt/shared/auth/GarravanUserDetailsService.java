/*
 * Adapts the application's user records to Spring Security. It looks up a user by email through
 * UserServiceFacade and copies the email, password hash, organization, active flag,
 * password-change flag and roles into the security-side User model.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.auth.User;
import com.garravan.irt.common.model.auth.UserAuthority;
import com.garravan.irt.common.model.enumeration.UserRole;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * An implementation of org.springframework.security.core.userdetails.UserDetailsService interface
 * that allows to use IRT User entity as UserDetails.
 */
@Slf4j
public class GarravanUserDetailsService implements UserDetailsService {

    private final UserServiceFacade userServiceFacade;

    public GarravanUserDetailsService(UserServiceFacade userServiceFacade) {
        this.userServiceFacade = userServiceFacade;
    }

    @Override
    public User loadUserByUsername(String username) throws UsernameNotFoundException {
        com.garravan.irt.common.model.User user = userServiceFacade.getUserWithRolesByEmail(username);
        // A missing user must surface as UsernameNotFoundException, the exception the
        // authentication provider expects for unknown users.
        if (user == null) {
            log.error("User with name {} wasn't found", username);
            throw new UsernameNotFoundException(String.format("User with name %s wasn't found", username));
        }
        User userDetails = new User();
        userDetails.setUsername(user.getEmail());
        userDetails.setPassword(user.getPassword());
        userDetails.setOrganizationId(user.getOrganizationId());
        userDetails.setActive(user.isActive());
        userDetails.setCredentialsChangeRequired(user.isPasswordChangeRequired());
        Set<UserAuthority> roles = new HashSet<>();
        // Each role name is resolved through UserRole.valueOfName and wrapped as an authority. The
        // HashSet drops duplicate authorities, so two identical role names give one entry.
        user.getUserRoles().forEach(userRole -> roles.add(UserAuthority.userRoleAsAuthority(UserRole.valueOfName(userRole))));
        userDetails.setAuthorities(roles);
        return userDetails;
    }

}
