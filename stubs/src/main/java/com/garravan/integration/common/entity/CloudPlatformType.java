// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity;

/**
 * The environment of a cloud tenant; the names match Agent.CloudPlatformType.
 */
public enum CloudPlatformType {
    NEO,
    CLOUD_FOUNDRY
}
