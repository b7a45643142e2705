package com.garravan.irt.shared.auth;

import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.common.util.StringMaskUtils;

import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * @param sessionId  is a sessionId of user
 * @param createdAt  the date and time when token was created
 * @param lastAccessedAt the date and time when token was used last time
 * @param accountType  the account type used to login inside IRT
 * @param username the username used to login inside IRT app
 */
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@Setter
@Builder
public final class IrtAccessToken {

    /**
     * The all-args constructor is package-private. Outside this package, instances are made only
     * through the builder.
     */
    private String sessionId;
    /**
     * Lombok's equals compares this array by content, not by reference.
     */
    private byte[] userSession;

    private Date createdAt;
    private Date lastAccessedAt;

    private String refreshToken;

    //user information
    private AccountType accountType;
    private String username;

    @Override
    public final String toString() {
        // Leaves out userSession and refreshToken and masks sessionId, so logged tokens do not
        // print them in full.
        return "IrtAccessToken {" +
            "sessionId='" + StringMaskUtils.getMaskedStringEnding(sessionId) + '\'' +
            ", createdAt=" + createdAt +
            ", lastAccessedAt=" + lastAccessedAt +
            ", accountType=" + accountType +
            ", username='" + username + '\'' +
            '}';
    }

}
