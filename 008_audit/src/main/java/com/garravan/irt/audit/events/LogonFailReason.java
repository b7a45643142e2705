/*
 * A fixed set of logon failure reasons, each holding a short readable text that getDisplayMessage
 * returns unchanged.
 */
package com.garravan.irt.audit.events;

public enum LogonFailReason {

    ACCOUNT_LOCKED("account has been locked"),
    BAD_CREDENTIALS("bad credentials"),
    USER_NOT_FOUND("user doesn't exist"),
    OTHER("other"),
    LICENSE_EXPIRATION("license has been expired"),
    ;

    private final String reason;

    LogonFailReason(String reason) {
        this.reason = reason;
    }

    public String getDisplayMessage() {
        return reason;
    }
}
