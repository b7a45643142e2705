/*
 * Immutable pair of an entry state and the message that explains it, both fixed through the
 * constructor.
 */
package com.garravan.irt.common.dto.wspolling;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@ToString
public class MessageEntryPollingRequestStatusAndMessage {

    private final MessageEntryPollingRequestStatus messageEntryPollingRequestStatus;
    private final String message;

}
