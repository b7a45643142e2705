/*
 * Mutable, serializable result holder filled by the builder or setters. The two ids tie it to its
 * transport item and source tracked object, while status and the optional error or warning message
 * tell how it ended.
 */
package com.garravan.irt.devops.transport.transportprocess.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Result of transporting the object of one target transport item.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ObjectTransportContext implements Serializable {

    private String transportItemId;

    private String sourceTrackedObjectId;

    private TransportedObject transportedObject;

    private TransportProcessStatus status;

    private String errorMessage;

    private String warningMessage;
}
