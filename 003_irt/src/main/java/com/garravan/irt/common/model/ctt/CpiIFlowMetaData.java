/*
 * Serializable pair of strings, a technical name and a displayed name, with Lombok-generated
 * accessors, equality, toString and constructors.
 */
package com.garravan.irt.common.model.ctt;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CpiIFlowMetaData implements Serializable {

    private String iflowTechnicalName;
    private String iflowDisplayedName;

}
