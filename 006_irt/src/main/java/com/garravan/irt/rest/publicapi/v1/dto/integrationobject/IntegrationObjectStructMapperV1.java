/*
 * MapStruct interface converting domain integration objects and their PRO and CPI data into V1 API
 * DTOs, plus one reverse conversion for message header ids. MapStruct generates the implementation
 * at build time, and properties not listed in a mapping are matched by name.
 */
package com.garravan.irt.rest.publicapi.v1.dto.integrationobject;

import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface IntegrationObjectStructMapperV1 {

    /**
     * Shared instance obtained from the MapStruct-generated implementation, so callers need no
     * injection.
     */
    IntegrationObjectStructMapperV1 INSTANCE = Mappers.getMapper(IntegrationObjectStructMapperV1.class);

    @Mappings({
            // Both nested data fields are left unset here, so callers that need them must fill
            // them themselves.
            @Mapping(target = "proIntegrationObjectData", ignore = true),
            @Mapping(target = "cpiIntegrationObjectData", ignore = true),
    })
    IntegrationObjectV1 integrationObjectToIntegrationObjectV1(IntegrationObject integrationObject);

    @Mappings({
            // Flattens four values from the nested deserializedAdditionalData object onto
            // top-level fields of the DTO.
            @Mapping(source = "deserializedAdditionalData.trackedObjectId", target = "trackedObjectId"),
            @Mapping(source = "deserializedAdditionalData.integrationFlowTitle", target = "integrationFlowTitle"),
            @Mapping(source = "deserializedAdditionalData.scenarioProcessingType", target = "scenarioProcessingType"),
            @Mapping(source = "deserializedAdditionalData.scenarioId", target = "scenarioId")
    })
    ProIntegrationObjectDataV1 proIntegrationObjectDataToProIntegrationObjectDataV1(ProIntegrationObjectData proIntegrationObjectData);

    CpiIntegrationObjectDataV1 cpiIntegrationObjectDataToCpiIntegrationObjectDataV1(CpiIntegrationObjectData cpiIntegrationObjectData);

    /**
     * Runs the opposite way, from the V1 header id back to the domain type.
     */
    MessageHeaderID messageHeaderIDV1ToMessageHeaderID(MessageHeaderIDV1 messageHeaderIDV1);
}
