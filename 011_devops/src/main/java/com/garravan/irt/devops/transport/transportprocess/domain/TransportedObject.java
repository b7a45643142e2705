/*
 * Abstract serializable base; each subclass reports its tracked object type and must keep its own
 * fields serializable.
 */
package com.garravan.irt.devops.transport.transportprocess.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

/**
 * An object written to the target system by a transport process.
 */
public abstract class TransportedObject implements Serializable {

    public abstract TrackedObjectType getObjectType();
}
