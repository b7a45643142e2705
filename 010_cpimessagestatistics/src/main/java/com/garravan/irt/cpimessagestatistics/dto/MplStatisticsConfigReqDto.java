/*
 * Carries a single enabled flag as a Serializable bean, with Lombok accessors, toString and both
 * constructors.
 */
package com.garravan.irt.cpimessagestatistics.dto;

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
public class MplStatisticsConfigReqDto implements Serializable {

    private boolean enabled;

}
