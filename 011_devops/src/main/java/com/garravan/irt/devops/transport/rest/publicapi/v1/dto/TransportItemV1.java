/*
 * Public API view of one transport item, filled by TransportStructMapperV1 from a TransportItem;
 * most fields copy by name, while tracked object name and type come from getter expressions and
 * the validation lists come from the item's deserialized additional data.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportItemV1 {

    @Schema(
        description = "Identifier (guid) of transport item",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String id;

    @Schema(
        description = "Reference to identifier (guid) of related landscape item",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String landscapeItemId;

    @Schema(
        description = "Transport item status",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private TransportItemStatus status;

    @Schema(
        description = "Reference to identifier (guid) of related tracked object"
    )
    private String trackedObjectId;

    /**
     * Set from transportItem.getTrackedObjectName() by an expression mapping, not by name
     * matching; the type below is set the same way.
     */
    @Schema(
        description = "Tracked object name"
    )
    private String trackedObjectName;

    @Schema(
        description = "Tracked object type"
    )
    private TrackedObjectType trackedObjectType;

    /**
     * Primitive, so it reads false rather than null when not set.
     */
    @Schema(
        description = "Boolean identifier if current transport item is related to source object",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private boolean sourceTransportItem;

    @Schema(
        description = "Reference to identifier (guid) of related source transport item",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String sourceTransportItemId;

    @Schema(
        description = "Persisted error message"
    )
    private String errorMessage;

    /**
     * Mapped from deserializedAdditionalData.validationErrors; stays null when that data or the
     * list is null.
     */
    @Schema(
        description = "Critical (blocking) validation errors"
    )
    private List<String> validationErrors;

    /**
     * Filled the same way from deserializedAdditionalData.validationWarnings; the schema marks
     * these as non-blocking, unlike the errors above.
     */
    @Schema(
        description = "Non-critical validation warnings"
    )
    private List<String> validationWarnings;
}
