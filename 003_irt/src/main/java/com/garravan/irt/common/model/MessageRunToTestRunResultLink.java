/*
 * Join entity pairing one message run with one test run result by their ids.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MessageRunToTestRunResultLink extends AbstractEntity {

    private String messageRunId;
    private String testRunResultId;
}
