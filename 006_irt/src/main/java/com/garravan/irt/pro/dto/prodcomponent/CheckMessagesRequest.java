/*
 * Request to check messages, picked by recording request, test run and testing template run ids,
 * with a flag to bypass a messages cache and a strategy for skipped global polling requests.
 */
package com.garravan.irt.pro.dto.prodcomponent;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor(staticName = "create")
public class CheckMessagesRequest {

    private List<String> recordingRequestIds;
    private List<String> testRunIds;
    private List<String> testingTemplateRunIds;

    private boolean ignoreMessagesCache;

    /**
     * REGISTER is the default only for the no-arg constructor; the generated five-argument create
     * sets this field from its argument.
     */
    private SkippedGlobalPollingRequestsRegistrationStrategy skippedGlobalPollingRequestsRegistrationStrategy = SkippedGlobalPollingRequestsRegistrationStrategy.REGISTER;

    /**
     * Four-argument overload that forwards to the generated create with REGISTER, so callers who
     * omit the strategy get the same default as the no-arg constructor.
     */
    public static CheckMessagesRequest create(List<String> recordingRequestIds, List<String> testRunIds, List<String> testingTemplateRunIds, boolean ignoreMessagesCache) {
        return create(recordingRequestIds, testRunIds, testingTemplateRunIds, ignoreMessagesCache, SkippedGlobalPollingRequestsRegistrationStrategy.REGISTER);
    }

    public enum SkippedGlobalPollingRequestsRegistrationStrategy {
        REGISTER, DO_NOT_REGISTER, THROW_AN_ERROR
    }

}
