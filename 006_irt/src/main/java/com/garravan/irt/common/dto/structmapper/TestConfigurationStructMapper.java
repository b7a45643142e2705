/*
 * Mapping contract that turns an UpdateTestConfigurationRequest into a TestConfiguration, with no
 * existing configuration passed in to merge into.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.UpdateTestConfigurationRequest;
import com.garravan.irt.common.model.IntegrationObject.TestConfiguration;

public interface TestConfigurationStructMapper {

    TestConfiguration updateTestConfigurationRequestToTestConfiguration(UpdateTestConfigurationRequest updateTestConfigurationRequest);

}
