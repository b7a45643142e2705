/*
 * Holds processing state for an agentId and runtime: a last processing date plus locked and
 * enabled flags, with Lombok accessors, constructors and toString.
 */
package com.garravan.irt.common.model.cpimessagestatistics;

import com.garravan.irt.common.model.AbstractEntity;

import java.time.LocalDateTime;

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
public class MplStatisticsConfig extends AbstractEntity {

    private String agentId;
    private LocalDateTime lastProcessingDate;
    private boolean locked;
    private boolean enabled;
    private String runtime;

}
