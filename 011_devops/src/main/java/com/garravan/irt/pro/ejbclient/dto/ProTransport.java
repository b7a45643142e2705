/*
 * Carries one file transport of PI/PO objects together with the outcome of its import, as a Lombok
 * bean filled through setters. Besides plain state it offers only a lookup from object id to
 * transported version, which is built fresh from transportedObjects on every call.
 */
package com.garravan.irt.pro.ejbclient.dto;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A PI/PO file transport: its transport information, the transported object versions and what the
 * import reported.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class ProTransport {

    private TpInformation transportInformation;
    private RegistryType registryType;
    private List<XiReference> transportedObjects = new ArrayList<>();
    private List<String> trackedObjectVersionIds = new ArrayList<>();
    private String warnings;
    private String errors;
    private boolean needToDoSynchronization;

    /**
     * Transported objects by object id, in transport order; objects without a key or id are left
     * out, and of two versions of one object the later wins.
     */
    public Map<String, XiReference> buildExternalObjectIdToTransportedObjectMap() {
        // A LinkedHashMap keeps the ids in the order they were first met in transportedObjects.
        Map<String, XiReference> result = new LinkedHashMap<>();
        // The list starts empty, but a setter can still set it to null, which yields an empty map.
        if (transportedObjects == null) {
            return result;
        }
        for (XiReference xiReference : transportedObjects) {
            if (xiReference != null && xiReference.getKey() != null && xiReference.getKey().getObjectId() != null) {
                // A repeated id replaces the value but keeps its first position, so [X v1, Y, X
                // v2] gives X→v2 and then Y.
                result.put(xiReference.getKey().getObjectId(), xiReference);
            }
        }
        return result;
    }
}
