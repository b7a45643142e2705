/*
 * Immutable pairing of a message with its index in a list, set only through the Lombok constructor
 * for the two final fields.
 */
package com.garravan.irt.common.dto.mockservice;

import com.garravan.irt.common.model.Message;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@RequiredArgsConstructor
@Getter
@ToString
public class MatchedMessage {

    private final Message message;
    private final int indexInTheList;

}
