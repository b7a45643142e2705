/*
 * Builds the API management object models for a transport item from the payloads stored on tracked
 * objects. create uses the source object and may rewrite a key value map's JSON name;
 * loadLatestTargetObjectModelFromDb uses the target object found in the context. Both paths read
 * bytes through getPayload, which throws when no decompressed payload is present. Both then pass
 * through buildModel, which chooses the model class from the object type. Key value maps, plain or
 * encrypted, become KeyValueMapModel, API proxies become ApiProxyBundleModel, and every other type
 * is rejected.
 */
package com.garravan.irt.devops.transport.apimgmt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.apimanagementobjectmodel.ApiManagementObjectModel;
import com.garravan.irt.common.model.apimanagementobjectmodel.KeyValueMapModel;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;

import java.io.IOException;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;
import org.springframework.stereotype.Component;

/**
 * Builds the API management object models of a transport item from the stored payloads: the
 * version to upload from the source object, the current target version from the latest target
 * object.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ApiManagementObjectModelFactory {

    /**
     * One shared Jackson mapper with default settings, used only to read and rewrite key value map
     * JSON.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();

    private final TrackedObjectDao trackedObjectDao;

    /**
     * With renameObject set, a key value map's JSON gets the new name, as it would be uploaded. API
     * proxy bundles are taken as stored.
     */
    public ApiManagementObjectModel create(
        TransportEntitiesContext transportEntitiesContext,
        String newApiManagementObjectId,
        String newApiManagementObjectName,
        boolean renameObject,
        boolean batchMode
    ) {
        log.debug("#create: {}, {}, {}, {}", newApiManagementObjectId, newApiManagementObjectName, renameObject, batchMode);
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        // The payload is loaded only when no entry is attached yet, so a payload already loaded on
        // the source object is reused without another DAO call.
        if (sourceTrackedObject.getPayloadEntry() == null) {
            trackedObjectDao.initPayload(sourceTrackedObject, batchMode);
        }
        // If initPayload left no decompressed bytes, this throws ApplicationException naming the
        // object, rather than building a model around null.
        byte[] bundle = getPayload(sourceTrackedObject);
        // Only key value maps are rewritten; an API proxy keeps its stored bytes even when
        // renameObject is true.
        if (renameObject && isKeyValueMap(sourceTrackedObject.getObjectType())) {
            bundle = renameKeyValueMap(bundle, newApiManagementObjectId);
        }
        // The model is keyed by the new id, not by the source object's name, so the name of the
        // uploaded file follows the mapping.
        return buildModel(sourceTrackedObject.getObjectType(), newApiManagementObjectId, bundle);
    }

    /**
     * Empty when the target system has no object with this id yet.
     */
    public Optional<ApiManagementObjectModel> loadLatestTargetObjectModelFromDb(
        TransportEntitiesContext transportEntitiesContext,
        String apiManagementObjectId,
        boolean batchMode
    ) {
        // A null result means the target system has no object with this id yet; the false flag is
        // passed through unchanged.
        TrackedObject targetTrackedObject = transportEntitiesContext.findTargetTrackedObject(apiManagementObjectId, false, batchMode);
        if (targetTrackedObject == null) {
            return Optional.empty();
        }
        // Unlike create, this always calls initPayload, even when a payload entry is already
        // attached.
        trackedObjectDao.initPayload(targetTrackedObject, batchMode);
        return Optional.of(buildModel(targetTrackedObject.getObjectType(), apiManagementObjectId, getPayload(targetTrackedObject)));
    }

    /**
     * Comparisons put the constant first, so a null objectType falls through to the exception
     * rather than throwing NullPointerException.
     */
    private ApiManagementObjectModel buildModel(TrackedObjectType objectType, String apiManagementObjectId, byte[] bundle) {
        if (isKeyValueMap(objectType)) {
            return KeyValueMapModel.create(apiManagementObjectId, bundle);
        }
        if (TrackedObjectType.API_PROXY.equals(objectType)) {
            return new ApiProxyBundleModel(apiManagementObjectId, bundle);
        }
        throw new ApplicationException("Object type {} is not an API management object", objectType);
    }

    private byte[] getPayload(TrackedObject trackedObject) {
        // A missing entry and an entry without decompressed bytes are both reported as a missing
        // payload.
        if (trackedObject.getPayloadEntry() == null || trackedObject.getPayloadEntry().getDecompressedPayload() == null) {
            throw new ApplicationException("Payload of object {} ({}) wasn't found", trackedObject.getName(), trackedObject.getId());
        }
        return trackedObject.getPayloadEntry().getDecompressedPayload();
    }

    private boolean isKeyValueMap(TrackedObjectType objectType) {
        return TrackedObjectType.KEY_VALUE_MAP.equals(objectType) || TrackedObjectType.ENCRYPTED_KEY_VALUE_MAP.equals(objectType);
    }

    private byte[] renameKeyValueMap(byte[] keyValueMapJson, String newName) {
        try {
            // Only a JSON object can be renamed; an array or a scalar is returned as the original
            // bytes, unchanged.
            JsonNode keyValueMap = JSON_MAPPER.readTree(keyValueMapJson);
            if (!(keyValueMap instanceof ObjectNode)) {
                return keyValueMapJson;
            }
            ((ObjectNode) keyValueMap).put("name", newName);
            // The output is always re-serialised with the pretty printer, so the formatting
            // changes even when only the name changes. For example, {"name":"a","entries":[]}
            // becomes several indented lines with "name" set to the new id. put replaces an
            // existing "name" field in its current position.
            return JSON_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(keyValueMap);
        } catch (IOException ex) {
            // The error message names the new name, not the source object, because that is the
            // only name known here.
            throw new ApplicationException(String.format("Key value map %s is not valid JSON: %s", newName, ex.getMessage()), ex);
        }
    }

    /**
     * An API proxy as its stored zip bundle.
     */
    private static class ApiProxyBundleModel extends ApiManagementObjectModel {

        /**
         * Sets the inherited fields directly; the bytes are kept as the given array.
         */
        ApiProxyBundleModel(String apiProxyName, byte[] bundledModel) {
            this.apiManagementObjectName = apiProxyName;
            this.bundledModel = bundledModel;
        }

        @Override
        public MutablePair<String, byte[]> getApiManagementObjectModel() {
            // The file name is the object name plus ".zip", e.g. "orders" gives "orders.zip". Each
            // call builds a new pair around the same byte array.
            return new MutablePair<>(apiManagementObjectName + ".zip", bundledModel);
        }
    }
}
