/*
 * Key value map model that is built only through create and packaged as a JSON-named entry.
 */
package com.garravan.irt.common.model.apimanagementobjectmodel;

import com.garravan.commons.Assert;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;

@Slf4j
public class KeyValueMapModel extends ApiManagementObjectModel {

    /**
     * Private so instances come only from create, which fills the inherited protected fields
     * directly.
     */
    private KeyValueMapModel() {

    }

    public static KeyValueMapModel create(String keyValueMapName, byte[] bundledModel) {
        KeyValueMapModel keyValueMapModel = new KeyValueMapModel();
        keyValueMapModel.apiManagementObjectName = keyValueMapName;
        keyValueMapModel.bundledModel = bundledModel;
        return keyValueMapModel;
    }

    @Override
    public MutablePair<String, byte[]> getApiManagementObjectModel() {
        // create accepts a null bundle, so the null check happens here, before the pair is built.
        Assert.notNull(bundledModel, "Bundled model must be not null!");
        // The name gets a .json suffix, so a map named rates yields the pair (rates.json, bundle).
        return new MutablePair<>(apiManagementObjectName + ".json", bundledModel);
    }
}
