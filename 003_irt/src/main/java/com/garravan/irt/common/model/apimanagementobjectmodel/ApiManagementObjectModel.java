/*
 * Base for API management objects, holding an object name and bundled bytes that subclasses turn
 * into a file-name/content pair.
 */
package com.garravan.irt.common.model.apimanagementobjectmodel;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;

@Slf4j
@Getter
public abstract class ApiManagementObjectModel {

    protected String apiManagementObjectName;
    protected byte[] bundledModel;

    /**
     * Subclasses return the file name to use as the left value and the bundled bytes as the right
     * value.
     */
    public abstract MutablePair<String, byte[]> getApiManagementObjectModel();
}
