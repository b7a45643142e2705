/*
 * Wraps an iflow's zip archive as a CpiObjectModel whose instances come only from create(). The
 * archive itself serves as the descriptive file, and fingerprinting is delegated to
 * FingerprintUtils.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.irt.util.FingerprintUtils;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Model of an integration flow; the bundled model is the iflow's zip archive.
 */
public class IFlowModel extends CpiObjectModel {

    public static IFlowModel create(String iflowTechnicalName, byte[] bundledModel) {
        IFlowModel model = new IFlowModel();
        model.technicalName = iflowTechnicalName;
        model.bundledModel = bundledModel;
        return model;
    }

    private IFlowModel() {

    }

    public void setBundledModel(byte[] bundledModel) {
        this.bundledModel = bundledModel;
    }

    @Override
    public String getPayloadExtension() {
        return "zip";
    }

    @Override
    public MutablePair<String, byte[]> getModelXml() {
        // E.g. technical name "Orders" gives the path "/Orders.zip"; the array is passed on as is,
        // not copied.
        return new MutablePair<>(String.format("/%s.zip", technicalName), bundledModel);
    }

    @Override
    public String calculateFingerprint() {
        return FingerprintUtils.calculateFingerprintForArchivedBundleModel(this);
    }
}
