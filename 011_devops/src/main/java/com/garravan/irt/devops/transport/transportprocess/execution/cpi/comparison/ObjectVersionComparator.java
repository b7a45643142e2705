/*
 * Strategy interface: each implementation decides whether two tracked objects count as the same
 * version.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import com.garravan.irt.common.model.TrackedObject;

public interface ObjectVersionComparator {

    boolean checkIfVersionsAreEqual(TrackedObject trackedObjectFirst, TrackedObject trackedObjectSecond);
}
