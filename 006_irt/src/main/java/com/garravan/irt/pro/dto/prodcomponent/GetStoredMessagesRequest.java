/*
 * Names which stored messages to fetch, as id groups per owner and agent; the no-arg constructor
 * starts with an empty list, create keeps the given one.
 */
package com.garravan.irt.pro.dto.prodcomponent;

import java.util.ArrayList;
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
public class GetStoredMessagesRequest {

    private List<MessagesInfo> messagesInfoList = new ArrayList<>();

}
