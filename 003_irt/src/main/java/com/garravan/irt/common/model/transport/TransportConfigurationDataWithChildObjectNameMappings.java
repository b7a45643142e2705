/*
 * Variant of the configuration data that also lists the name mappings of child objects.
 */
package com.garravan.irt.common.model.transport;

import java.util.List;

/**
 * Configuration data that also keeps name mappings of child objects.
 */
public interface TransportConfigurationDataWithChildObjectNameMappings extends TransportConfigurationData {

    List<ChildObjectNameMapping> getChildObjectNameMappings();
}
