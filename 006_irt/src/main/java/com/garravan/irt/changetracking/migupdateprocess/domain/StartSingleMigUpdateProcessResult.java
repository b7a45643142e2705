/*
 * Serializable result carrying the id of a registered update process, with Lombok getters,
 * setters, both constructors and toString.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class StartSingleMigUpdateProcessResult implements Serializable {

    private String registeredMigUpdatedProcessId;
}
