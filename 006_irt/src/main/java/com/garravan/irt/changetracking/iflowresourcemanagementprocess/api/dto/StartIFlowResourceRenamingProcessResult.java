/*
 * Serializable, mutable holder for a started renaming process's identifier, with Lombok
 * no-argument and all-argument constructors, getters, setters and toString.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class StartIFlowResourceRenamingProcessResult implements Serializable {

    private String iflowResourceRenamingProcessId;

}
