/*
 * Request carrying a list of message mapping objects and a skip flag; the fields are
 * package-private, but Lombok still generates public accessors.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.util.MessageMappingObject;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CloneAnonymizedTestCaseRequest {

    List<MessageMappingObject> messageMappingObjects;
    boolean skipFailedAnonymizations;
}
