/*
 * Groups message ids under one owner id and agent id; the HashSet drops duplicate ids and starts
 * empty.
 */
package com.garravan.irt.pro.dto.prodcomponent;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessagesInfo {
    private String ownerId;
    private String agentId;
    private Set<String> messageIds = new HashSet<>();
}
