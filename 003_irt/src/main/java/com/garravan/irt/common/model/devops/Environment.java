/*
 * A mutable pair of a system id and its description, with accessors and constructors generated by
 * Lombok.
 */
package com.garravan.irt.common.model.devops;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Environment {

    private String systemId;

    private String systemDescription;
}
