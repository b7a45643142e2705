/*
 * Mutable holder for one source integration object, a list of target integration objects and a
 * list of tickets; Lombok generates the accessors, toString and both constructors.
 */
package com.garravan.irt.common.model.release;

import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Ticket;

import java.util.List;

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
public class ReleaseIntegrationScenario {
    IntegrationObject sourceIntegrationObject;
    List<IntegrationObject> targetIntegrationObjects;
    List<Ticket> tickets;
}
