/*
 * Serializable key and description pair whose Lombok-generated equals and hashCode use both
 * fields, so values with the same key and description count as equal, for example in sets.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One allowed value of an adapter attribute with its label.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class FixedValue implements Serializable {

    private String key;

    private String description;
}
