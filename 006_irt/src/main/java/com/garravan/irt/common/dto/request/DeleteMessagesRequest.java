/*
 * Request bean naming a group id and a delete flag. Lombok also generates equals and hashCode over
 * both fields.
 */
package com.garravan.irt.common.dto.request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DeleteMessagesRequest {
    private String groupId;
    private boolean deleteRelatedTestRunResults;
}
