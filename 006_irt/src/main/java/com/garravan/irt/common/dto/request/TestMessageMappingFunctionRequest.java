/*
 * Pairs a test value with a MessageMappingObject; both fields are package-private, so code outside
 * the package uses the Lombok accessors.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.util.MessageMappingObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestMessageMappingFunctionRequest {
    String testValue;
    MessageMappingObject messageMappingObject;
}
