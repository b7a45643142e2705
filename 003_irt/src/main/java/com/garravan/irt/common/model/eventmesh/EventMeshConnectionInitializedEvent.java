package com.garravan.irt.common.model.eventmesh;

import org.springframework.context.ApplicationEvent;

/**
 * Carries no data beyond its source; listeners react to the event type alone.
 */
public class EventMeshConnectionInitializedEvent extends ApplicationEvent {

    /**
     * Constructor.
     *
     * @param source object that has fired the event
     */
    public EventMeshConnectionInitializedEvent(Object source) {
        super(source);
    }
}
