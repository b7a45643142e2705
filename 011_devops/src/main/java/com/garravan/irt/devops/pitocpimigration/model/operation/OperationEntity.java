/*
 * Plain holder for one operation: its design object ID, the name of its request message type and a
 * Boolean sync flag that may be null, built through the static of factory.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation;

import com.garravan.integration.directory.dto.DesignObjectID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor(staticName = "of")
public class OperationEntity {
    private DesignObjectID operationId;
    private String requestMessageTypeName;
    private Boolean synchronous;
}
