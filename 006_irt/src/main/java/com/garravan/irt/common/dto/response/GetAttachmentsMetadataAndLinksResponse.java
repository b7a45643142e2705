/*
 * Describes one processed message: its GUID and correlation id, its additional payload entries and
 * custom header properties, a link to its logs, and an error message.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.integration.cpi.entity.AdditionalPayloadEntry;
import com.garravan.integration.cpi.entity.message_processing.CustomHeaderProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetAttachmentsMetadataAndLinksResponse {

    private String messageGuid;

    private String correlationId;

    private List<AdditionalPayloadEntry> additionalPayloadEntries;

    private String logsLink;

    private String errorMessage;

    private List<CustomHeaderProperty> customHeaderProperties;
}
