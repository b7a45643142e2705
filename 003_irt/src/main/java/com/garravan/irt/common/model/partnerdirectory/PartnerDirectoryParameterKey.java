/*
 * Lombok bean holding only the identifying fields pid, id, type, agency and scheme, the same ones
 * PartnerDirectoryParameter carries, without its value, links or change fields.
 */
package com.garravan.irt.common.model.partnerdirectory;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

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
public class PartnerDirectoryParameterKey {
    private String pid;

    private String id;

    private TrackedObjectType type;

    private String agency;

    private String scheme;
}
