/*
 * Holds just the id and name of an XSLT mapping call activity, without entity identity.
 */
package com.garravan.irt.common.model;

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
public class XsltMappingCallActivity {
    private String id;
    private String name;
}
