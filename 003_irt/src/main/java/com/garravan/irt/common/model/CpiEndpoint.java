/*
 * Identifies an iflow endpoint by iflow name, adapter type and address; equals and hashCode use
 * all three fields, so matching endpoints compare equal and collapse in hash sets.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An endpoint of a CPI iflow (the address of a sender or receiver channel), used to link iflows
 * that call each other.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class CpiEndpoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iflowTechnicalName;
    private String adapterType;
    private String address;
}
