/*
 * Logout response carrying the account type fixed at construction and a logout URL that may be
 * filled in later.
 */
package com.garravan.irt.shared.auth;

import lombok.Getter;

@Getter
public class LogoutResponseDto {

    private final String accountType;
    private String logoutUrl;

    public LogoutResponseDto(String accountType) {
        this.accountType = accountType;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }
}
