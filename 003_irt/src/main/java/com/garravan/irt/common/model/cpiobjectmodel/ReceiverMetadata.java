/*
 * Serializable receiver endpoint details (component type, URL, credential name) with Lombok
 * getters, setters and toString.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ReceiverMetadata extends CpiEndpointMetadata implements Serializable {
    private String componentType;
    private String url;
    private String credentialName;
}
