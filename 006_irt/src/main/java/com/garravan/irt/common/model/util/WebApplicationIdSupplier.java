/*
 * Functional contract mapping an organization id and a batch-mode flag to a web application id.
 */
package com.garravan.irt.common.model.util;

/**
 * Gives the web application id of an organization, e.g. from its product licence.
 */
@FunctionalInterface
public interface WebApplicationIdSupplier {

    String getWebApplicationId(String organizationId, boolean batchMode);
}
