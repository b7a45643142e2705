/*
 * Returns message group lookup results, the count of already processed messages and progress log
 * lines; all fields are final and set once through the constructor.
 */
package com.garravan.irt.common.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.testing.polling.pi.dto.MessageGroupLookupResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
@Getter
@ToString
public class LookupMessageGroupsResponse {

    private final List<MessageGroupLookupResult> messageGroupLookupResults;

    private final int alreadyProcessedMessagesCount;

    @JsonIgnore
    private final List<String> progressLogs;

    /**
     * Jackson skips the raw list and serializes this getter under the same name, so clients
     * receive one newline-joined string, for example ["a","b"] becomes "a\nb"; a null list yields
     * null.
     */
    @JsonProperty("progressLogs")
    public String getProgressLogsAsString() {
        if (progressLogs == null) {
            return null;
        }
        return StringUtils.join(progressLogs, "\n");
    }
}
