/*
 * Carries a landscape name, a tracked object name and a list of directory object parameters for a
 * v1 transport configuration update, with no checks or conversion.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class UpdateTransportConfigurationWithStaticValuesRequestV1 {

    String landscapeName;
    String trackedObjectName;
    List<DirectoryObjectParameter> directoryObjectParameters;
}
