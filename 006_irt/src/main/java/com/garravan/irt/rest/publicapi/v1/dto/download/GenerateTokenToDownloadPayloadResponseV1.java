/*
 * Wraps the download token returned to the caller; Lombok generates getters, setters, toString and
 * a constructor taking the token, which the Schema marks required.
 */
package com.garravan.irt.rest.publicapi.v1.dto.download;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class GenerateTokenToDownloadPayloadResponseV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "This token should be used in /api/v1/download/{token}/download/ " +
            "and it will be valid for only one request")
    private String token;

}
