/*
 * Flattens a ProTransport and its transport information into a plain, mutable snapshot. The
 * snapshot holds identifiers, enum values rendered as strings, status texts, admin dates and
 * users, and a string-keyed map of transported objects. The converting constructor reads
 * everything once. The no-argument constructor plus the Lombok setters let callers fill the same
 * fields by hand, and the map stays empty until entries are added.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.pro.ejbclient.dto.ProTransport;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class FileTransportPayloadDto {

    private String id;
    private String transportRequestId;
    private String transportDirection;
    private String transportType;
    private RegistryType registryType;
    private List<String> trackedObjectVersionIds;
    private String warnings;
    private String errors;
    private boolean needToDoSynchronization;

    private Date importDate;
    private Date exportDate;
    private Date creationDate;

    private String importUser;
    private String exportUser;
    private String creationUser;

    private boolean anonymized;
    private String transportListName;

    /**
     * Starts as an empty map, so instances made with the no-argument constructor still return a
     * usable map; the converting constructor only adds entries to it.
     */
    private Map<String, String> externalObjectIdIdToXiKeyValue = new HashMap<>();

    /**
     * Id, request id, direction, type, admin data and content caption come from the transport
     * information. Registry type, tracked versions, warnings, errors and the synchronization flag
     * come straight from the ProTransport.
     */
    public FileTransportPayloadDto(ProTransport proTransport) {
        TpInformation tpInformation = proTransport.getTransportInformation();
        // Id, direction and type are kept as their toString text, so these fields hold plain
        // strings rather than the library's own types.
        this.id = tpInformation.getTransportId().toString();
        this.transportRequestId = tpInformation.getTpRequestId();
        this.transportDirection = tpInformation.getTransportDirection().toString();
        this.transportType = tpInformation.getTransportType().toString();
        this.registryType = proTransport.getRegistryType();
        this.trackedObjectVersionIds = proTransport.getTrackedObjectVersionIds();
        this.warnings = proTransport.getWarnings();
        this.errors = proTransport.getErrors();
        this.needToDoSynchronization = proTransport.isNeedToDoSynchronization();
        this.importDate = tpInformation.getAdminInfo().getImportDate();
        this.exportDate = tpInformation.getAdminInfo().getExportDate();
        this.creationDate = tpInformation.getAdminInfo().getCreationDate();
        this.importUser = tpInformation.getAdminInfo().getImportUser();
        this.exportUser = tpInformation.getAdminInfo().getExportUser();
        this.creationUser = tpInformation.getAdminInfo().getCreationUser();
        this.anonymized = tpInformation.getAdminInfo().getAnonymized();
        this.transportListName = tpInformation.getTpContentInfo().getVersionsetCaption();

        // Each transported object is reduced to the string form of its XiReference key. The
        // entries come from a map, so each external object id is put once.
        Map<String, XiReference> externalObjectIdToTransportedObject = proTransport.buildExternalObjectIdToTransportedObjectMap();
        for (Map.Entry<String, XiReference> entry : externalObjectIdToTransportedObject.entrySet()) {
            this.externalObjectIdIdToXiKeyValue.put(entry.getKey(), entry.getValue().getKey().toString());
        }
    }
}
