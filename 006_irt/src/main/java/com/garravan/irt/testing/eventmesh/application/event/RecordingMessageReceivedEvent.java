/*
 * Carries an event mesh message received while recording, as an application event.
 */
package com.garravan.irt.testing.eventmesh.application.event;

import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

public record RecordingMessageReceivedEvent(EventMeshMessage eventMeshMessage) {}
