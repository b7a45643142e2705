/*
 * Builds one flat list of messages: the missing-landscape check first, then item errors in item
 * order, then the no-objects check. An empty list yields valid(); otherwise invalid() receives the
 * whole list. Each item's own error list is reset on every call, so validating again rewrites item
 * state instead of adding to it.
 */
package com.garravan.irt.devops.transport.validation;

import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Checks that a transport can be imported: it has a landscape and source items, each source item
 * points to a tracked object, and no object is carried twice. Errors of an item are also written
 * to that item's additional data, replacing the errors of an earlier validation.
 */
@Slf4j
@Component
public class TransportValidator {

    public TransportValidationResult validateTransport(Transport transport) {
        log.debug("#validateTransport(Transport transport): {}", transport);
        List<String> validationErrors = new ArrayList<>();

        if (transport.getLandscape() == null) {
            validationErrors.add(String.format("Transport %s has no landscape", transport.getTechnicalTransportId()));
        }

        Set<String> sourceTrackedObjectIds = new HashSet<>();
        int sourceTransportItemsCount = 0;
        for (TransportItem transportItem : transport.getTransportItems()) {
            List<String> itemErrors = transportItem.getDeserializedAdditionalData().getValidationErrors();
            // Runs before the source-item test, so non-source items also lose errors from an
            // earlier validation.
            itemErrors.clear();
            if (!transportItem.isSourceTransportItem()) {
                continue;
            }
            sourceTransportItemsCount++;
            if (transportItem.getTrackedObjectId() == null) {
                itemErrors.add("Transport item has no tracked object");
            } else if (!sourceTrackedObjectIds.add(transportItem.getTrackedObjectId())) {
                itemErrors.add(String.format("Object %s is added to the transport more than once", describe(transportItem)));
            }
            // Copies the item's errors to the transport list, each prefixed with the item
            // description, for example "X: Transport item has no tracked object".
            itemErrors.forEach(itemError -> validationErrors.add(String.format("%s: %s", describe(transportItem), itemError)));
        }

        // Source items count even when they failed, so a transport whose only item lacks a tracked
        // object reports that item error but not this one.
        if (sourceTransportItemsCount == 0) {
            validationErrors.add(String.format("Transport %s has no objects to transport", transport.getTechnicalTransportId()));
        }

        return validationErrors.isEmpty()
            ? TransportValidationResult.valid()
            : TransportValidationResult.invalid(validationErrors);
    }

    /**
     * Falls back to the item id when no tracked object name is set.
     */
    private String describe(TransportItem transportItem) {
        return transportItem.getTrackedObjectName() != null ? transportItem.getTrackedObjectName() : transportItem.getId();
    }
}
