/*
 * Serializable holder for a runtime location's id and display name, with Lombok accessors,
 * toString and a no-arg constructor.
 */
package com.garravan.irt.common.dto.edgeintegrationcell;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@NoArgsConstructor
@Setter
@ToString
public class RuntimeLocationInfo implements Serializable {

    private String id;
    private String displayName;
}
