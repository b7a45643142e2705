/*
 * Picks the comparator that decides whether two tracked objects hold the same version. Partner
 * directory parameter types get the plain payload comparison, and security content object types
 * get the normalized payload plus credential comparison. Both comparators are injected singletons,
 * so every call returns the same instances.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ObjectVersionComparatorFactory {

    private final PayloadComparator payloadComparator;
    private final SecurityContentObjectComparator securityContentObjectComparator;

    public ObjectVersionComparator initializeObjectVersionComparator(TrackedObjectType trackedObjectType) {
        if (TrackedObjectType.isPartnerDirectoryParameter(trackedObjectType)) {
            return payloadComparator;
        } else if (TrackedObjectType.isSecurityContentObject(trackedObjectType)) {
            return securityContentObjectComparator;
        } else {
            // Any other type fails at once instead of falling back to a default comparator.
            throw new ApplicationException("Not supported type {} for versionComparator", trackedObjectType);
        }
    }
}
