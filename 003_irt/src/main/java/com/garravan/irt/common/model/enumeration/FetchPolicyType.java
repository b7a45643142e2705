/*
 * Which messages to fetch: all, only future ones, or listed MPL ids.
 */
package com.garravan.irt.common.model.enumeration;

public enum FetchPolicyType {

    ALL_MESSAGES,
    FUTURE_MESSAGES,
    MPL_IDS
}
