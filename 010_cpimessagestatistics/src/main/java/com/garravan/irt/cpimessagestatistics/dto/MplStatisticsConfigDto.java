/*
 * Holds one agent's statistics configuration, with Lombok-generated accessors, toString, and
 * no-args and all-args constructors.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class MplStatisticsConfigDto {

    /**
     * The all-args constructor takes its parameters in this field order, so reordering fields
     * changes its signature.
     */
    private String agentId;
    private Date lastProcessingDate;
    private boolean locked;
    private boolean enabled;
    private String runtime;

}
