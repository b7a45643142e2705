/*
 * Mutable settings for a message mapping: whether to add steps before and after it, and a target
 * element's name, namespace and prefix.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class B2BMessageMappingData {

    private boolean addBeforeMessageMapping;
    private String targetMessageElementName;
    private String targetMessageElementNamespace;
    private String targetMessageElementNamespacePrefix;
    private boolean addAfterMessageMapping;

}
