/*
 * Result of a stored-messages check: total message count, total size, and message id groups per
 * owner and agent; create stores whatever list it is passed.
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
public class CheckStoredMessagesResult {

    private int totalCount;
    private long totalSize;

    private List<MessagesInfo> messagesInfoList = new ArrayList<>();

}
