/*
 * Holds a script collection's archive bytes under a technical name. Fingerprinting goes to the
 * archived-bundle routine of FingerprintUtils, and renaming goes to the inherited
 * replacePartsOfCpiObjectModelIfNeeds. Instances come only from create, which sets both fields
 * without checks.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.commons.Assert;
import com.garravan.irt.util.FingerprintUtils;

import java.util.Collections;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Model for script collections, is responsible for data related to script collections.
 *
 */
@Slf4j
public class ScriptCollectionModel extends CpiObjectModel {

    public static ScriptCollectionModel create(String scriptCollectionTechnicalName, byte[] bundledModel) {
        ScriptCollectionModel model = new ScriptCollectionModel();
        model.technicalName = scriptCollectionTechnicalName;
        model.bundledModel = bundledModel;
        return model;
    }

    private ScriptCollectionModel() {

    }

    @Override
    public String getPayloadExtension() {
        return "txt";
    }

    @Override
    public MutablePair<String, byte[]> getModelXml() {
        Assert.notNull(bundledModel, "Bundled model must be not null!");
        // Returns the path "/<technicalName>.txt" with an empty byte array rather than the bundled
        // bytes, yet the assertion above still requires bundledModel to be set.
        return new MutablePair<>(
            String.format("/%s.txt", technicalName),
            new byte[]{}
        );
    }

    @Override
    public String calculateFingerprint() {
        return FingerprintUtils.calculateFingerprintForArchivedBundleModel(this);
    }

    /**
     * Passes an empty list as the inherited method's last argument and casts its result back. The
     * cast throws ClassCastException unless that method returns a ScriptCollectionModel.
     */
    public ScriptCollectionModel replacePartsOfScriptCollectionIfNeeds(
        String oldTechnicalName,
        String newTechnicalName,
        String newDisplayedName
    ) {
        return (ScriptCollectionModel) replacePartsOfCpiObjectModelIfNeeds(
            oldTechnicalName,
            newTechnicalName,
            newDisplayedName,
            Collections.emptyList()
        );
    }
}
