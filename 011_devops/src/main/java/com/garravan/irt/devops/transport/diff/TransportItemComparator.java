/*
 * A single-method contract implemented once per comparison; each implementation fixes the result
 * type through T.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

/**
 * Compares two versions of the object behind a target transport item; the result type depends on
 * the comparison mode.
 */
public interface TransportItemComparator<T> {

    /**
     * In the implementations shown, batchMode is only forwarded to the DAO lookups.
     */
    T compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode);
}
