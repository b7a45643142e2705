/*
 * Pairs raw payload bytes with a name. The message mapping conversion reads only the bytes.
 */
package com.garravan.irt.devops.pitocpimigration.model.datapreparation;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class PayloadEntity {

    private byte[] payload;
    private String name;
}
