/*
 * Holds a string parameter's bytes under a technical name. It exports them unchanged as
 * "/<technicalName>.txt" and fingerprints them with the plain-bundle routine of FingerprintUtils.
 * Instances come only from create.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.commons.Assert;
import com.garravan.irt.util.FingerprintUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Model for StringParameter objects, is responsible for data related to string parameter objects.
 *
 */
@Slf4j
public class StringParameterModel extends CpiObjectModel {

    /**
     * No validation here: a null bundledModel is stored and rejected only when getModelXml asserts
     * it.
     */
    public static StringParameterModel create(String documentTechnicalName, byte[] bundledModel) {
        StringParameterModel model = new StringParameterModel();
        model.technicalName = documentTechnicalName;
        model.bundledModel = bundledModel;
        return model;
    }

    private StringParameterModel() {

    }

    @Override
    public String getPayloadExtension() {
        return "txt";
    }

    @Override
    public MutablePair<String, byte[]> getModelXml() {
        Assert.notNull(bundledModel, "Bundled model must be not null!");
        return new MutablePair<>(
            String.format("/%s.txt", technicalName),
            bundledModel
        );
    }

    @Override
    public String calculateFingerprint() {
        // The fingerprint is computed over the stored bytes as they stand.
        return FingerprintUtils.calculateFingerprintForPlainBundleModel(this);
    }
}
