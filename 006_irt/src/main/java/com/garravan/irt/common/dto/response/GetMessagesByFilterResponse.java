/*
 * Holds a filtered list of messages and a total count; with the no-args constructor the count
 * defaults to 0 and the list to null.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.Message;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class GetMessagesByFilterResponse {

    private int totalCountOfMessages;

    private List<Message> messages;

}
