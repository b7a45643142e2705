/*
 * Holds one parameter key with its source and target values as a plain Lombok bean. It has a
 * no-argument constructor and an all-arguments constructor taking key, source and target in field
 * order.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DirectoryObjectParameter {

    private String parameterKey;
    private String sourceValue;
    private String targetValue;
}
