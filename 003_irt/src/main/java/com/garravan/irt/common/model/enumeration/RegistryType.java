/*
 * Three registry kinds: integration directory, enterprise services repository and CLOUD_TPM.
 */
package com.garravan.irt.common.model.enumeration;

public enum RegistryType {

    INTEGRATION_DIRECTORY,
    ENTERPRISE_SERVICES_REPOSITORY,
    CLOUD_TPM
}
