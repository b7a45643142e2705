/*
 * Mapping contract that turns an update request into a RecordingConfiguration; no existing
 * configuration is passed in to merge into.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.UpdateRecordingConfigurationRequest;
import com.garravan.irt.common.model.IntegrationObject.RecordingConfiguration;

public interface RecordingConfigurationStructMapper {

    RecordingConfiguration updateRecordingConfigurationRequestToRecordingConfiguration(UpdateRecordingConfigurationRequest updateRecordingConfigurationRequest);

}
