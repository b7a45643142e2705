/*
 * Wraps a security content object's JSON payload under a technical name. It exports the payload
 * unchanged as "/<technicalName>.json" and fingerprints it through the plain-bundle routine of
 * FingerprintUtils.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.commons.Assert;
import com.garravan.irt.util.FingerprintUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;

import static java.lang.String.format;

/**
 * Model for security content object, is responsible for data related to security content objects.
 *
 */
@Slf4j
public class SecurityContentObjectModel extends CpiObjectModel {

    /**
     * Stores the payload as the bundled model. The class keeps the default public constructor, so
     * instances can also exist with neither field set.
     */
    public static SecurityContentObjectModel create(String technicalName, byte[] payload) {
        SecurityContentObjectModel securityContentObjectModel = new SecurityContentObjectModel();
        securityContentObjectModel.technicalName = technicalName;
        securityContentObjectModel.bundledModel = payload;
        return securityContentObjectModel;
    }

    @Override
    public MutablePair<String, byte[]> getModelXml() {
        // A null payload fails here with this message.
        Assert.notNull(bundledModel, "Payload must be not null!");
        return new MutablePair<>(
            format("/%s.json", technicalName),
            bundledModel
        );
    }

    @Override
    public String getPayloadExtension() {
        return "json";
    }

    @Override
    public String calculateFingerprint() {
        return FingerprintUtils.calculateFingerprintForPlainBundleModel(this);
    }
}
