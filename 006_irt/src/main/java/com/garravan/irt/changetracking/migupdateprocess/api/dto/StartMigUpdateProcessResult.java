/*
 * Serializable API result that returns the id of a started update process, with Lombok getters,
 * setters, both constructors and toString.
 */
package com.garravan.irt.changetracking.migupdateprocess.api.dto;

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
public class StartMigUpdateProcessResult implements Serializable {

    //<editor-fold desc="Api fields">
    private String migUpdateProcessId;
    //</editor-fold>

}
