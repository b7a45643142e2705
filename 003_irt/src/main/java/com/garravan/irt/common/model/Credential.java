/*
 * Holds one secret value of an organization; the value is stored encrypted and toString never
 * prints it.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A secret kept apart from the object that uses it, e.g. an API proxy client secret.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = "value")
public class Credential extends AbstractEntity {

    private String organizationId;
    // Stored encrypted.
    private String value;
}
