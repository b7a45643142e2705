package com.garravan.irt.common.dto.synchronization;

import java.io.Serializable;

/**
 * Outcome of a synchronization of one platform's objects.
 */
public interface SynchronizationResult extends Serializable {
}
