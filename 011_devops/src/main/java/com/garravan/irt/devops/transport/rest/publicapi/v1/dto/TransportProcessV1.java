/*
 * Public API snapshot of a transport process, mapped from TransportProcess with requestId renamed
 * to processId and start and end times rendered as text.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessStage;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportProcessV1 {
    private String processId;
    private TransportProcessStage stage;
    private boolean finished;
    private List<String> progressLogs;
    private String errorMessage;
    private String infoMessage;
    /**
     * Text produced by the mapper's date pattern, with millisecond precision and a numeric zone
     * offset.
     */
    @Schema(
        description = "Start date, format: yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    )
    private String startDate;

    @Schema(
        description = "end date, format: yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    )
    private String endDate;
    private long duration;
    private long timePassed;
}
