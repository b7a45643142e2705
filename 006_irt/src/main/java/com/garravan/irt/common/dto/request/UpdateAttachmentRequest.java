/*
 * Lombok request holder with old and new payload ids and a change flag.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateAttachmentRequest {

    private String oldPayloadId;
    private String payloadId;
    /**
     * Kept out of toString output, so the payload body is not printed.
     */
    @ToString.Exclude
    private String newAttachmentPayload;
    private boolean stringifiedPayloadChanged;

}
