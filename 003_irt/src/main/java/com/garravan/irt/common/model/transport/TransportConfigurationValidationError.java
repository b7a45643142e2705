/*
 * Carries one validation failure message tied to the landscape and tracked object it concerns,
 * with Lombok-generated accessors, equality, and no-argument and all-field constructors.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
@RequiredArgsConstructor
@Data
public class TransportConfigurationValidationError {

    private Landscape landscape;
    private TrackedObject trackedObject;
    private String error;

}
