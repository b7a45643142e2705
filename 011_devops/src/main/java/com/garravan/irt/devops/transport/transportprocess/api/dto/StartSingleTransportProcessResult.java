/*
 * Serializable result carrying the id of the one transport process registered when a single
 * process is started, with Lombok accessors and constructors.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class StartSingleTransportProcessResult implements Serializable {

    private String registeredTransportProcessId;
}
