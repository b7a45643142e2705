/*
 * Mutable holder pairing a resource name with its bytes, with getters, setters, toString and both
 * empty and all-fields constructors.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
public class StaticResource {

    String name;
    byte[] payload;

}
