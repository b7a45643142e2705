/*
 * Records a failed logon for auditing. The constructor hands the source, username and organization
 * id to AuditEvent, and the chained with-methods then fill in the logon method, the failure reason
 * and the remote IP. createMessageHeader names the user. createMessageBody maps the account type
 * to a display label and joins it with the reason's display message and the IP.
 */
package com.garravan.irt.audit.events;

import com.garravan.irt.common.model.enumeration.AccountType;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class LogonFailedEvent extends AuditEvent {

    private AccountType logonType;
    private LogonFailReason logonFailReason;
    private String remoteIpAddress;

    public LogonFailedEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    public LogonFailedEvent withLogonType(AccountType accountType) {
        this.logonType = accountType;
        return this;
    }

    public LogonFailedEvent withReason(LogonFailReason reason) {
        this.logonFailReason = reason;
        return this;
    }

    /**
     * Stores the value as the remote IP address that getRemoteIpAddress returns and the message
     * body prints.
     */
    public LogonFailedEvent withRemoteIdAddress(String remoteIdAddress) {
        this.remoteIpAddress = remoteIdAddress;
        return this;
    }

    public AccountType getLogonType() {
        return logonType;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public LogonFailReason getLogonFailReason() {
        return logonFailReason;
    }

    @Override
    public String createMessageBody() {
        // Call withReason before this, because the reason's display message is read directly. A
        // remote IP that was never set is formatted as "null".
        String userFriendlyLogonType = determineLogonType();
        return String.format(
            "Logon method: %s, failure reason: %s, remote ip address: %s",
            userFriendlyLogonType,
            logonFailReason.getDisplayMessage(),
            remoteIpAddress
        );
    }

    @Override
    public String createMessageHeader() {
        return String.format("User '%s' failed to login", getUsername());
    }

    /**
     * Only the three listed account types get a label. A null type, or any other type, falls
     * through to the final branch.
     */
    private String determineLogonType() {
        String displayNameLogonType;
        if (logonType == AccountType.SSO_USER) {
            displayNameLogonType = "sso";
        } else if (logonType == AccountType.IRT_USER) {
            displayNameLogonType = "username/password";
        } else if (logonType == AccountType.API_KEY) {
            displayNameLogonType = "api key";
        } else {
            displayNameLogonType = "undefiled";
        }
        return displayNameLogonType;
    }

}
