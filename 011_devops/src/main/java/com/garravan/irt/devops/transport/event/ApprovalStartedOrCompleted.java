/*
 * Event object that carries one Transport, with a Lombok all-arguments constructor, getters,
 * setters and toString.
 */
package com.garravan.irt.devops.transport.event;

import com.garravan.irt.common.model.transport.Transport;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@Setter
@ToString
public class ApprovalStartedOrCompleted {
    private Transport transport;
}
