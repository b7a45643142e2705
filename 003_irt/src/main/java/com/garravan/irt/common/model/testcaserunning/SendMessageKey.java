/*
 * Value key pairing a test run id with a group id, with Lombok-generated equality for use in
 * lookups.
 */
package com.garravan.irt.common.model.testcaserunning;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class SendMessageKey {

    private String testRunId;
    private String groupId;

    /**
     * The only way to build a key, because the all-args constructor is private.
     */
    public static SendMessageKey buildKey(String testRunId, String groupId) {
        return new SendMessageKey(testRunId, groupId);
    }
}
