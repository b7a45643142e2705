/*
 * Request body for an approval step on a transport process: which operation to apply, whether to
 * start it asynchronously, an optional reviewer comment and, for some landscapes, the target
 * landscape item.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ProcessApprovalRequestV1 {

    @Schema(
        description = "Approval operation type, define one of allowed values",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private ApprovalOperation operation;

    /**
     * Primitive, so an omitted value reads as false and is never null.
     */
    @Schema(
        description = "Boolean identifier to define if approval process should be started asynchronously"
    )
    private boolean async;

    /**
     * The schema states when this is required, but nothing in this class checks it.
     */
    @Schema(
        description = "Comment from reviewer, required for all declining operations"
    )
    private String comment;

    @Schema(
        description = "Landscape item identifier (GUID) where approval is requested, required only for CPI non-binary landscapes where a single landscape can have multiple target landscape items"
    )
    private String landscapeItemId;
}
