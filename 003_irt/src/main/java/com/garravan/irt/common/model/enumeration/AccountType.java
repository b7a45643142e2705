/*
 * Three account kinds: IRT users, SSO users and API keys.
 */
package com.garravan.irt.common.model.enumeration;

public enum AccountType {

    IRT_USER,
    SSO_USER,
    API_KEY
}
