package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@Slf4j
@ToString
public class CpiUploadedMessageDto extends AbstractUploadedMessageDto {

    private String modelStepId;
    private Integer childCount;
    private String branchId;
    private String activity;

    /**
     * Boxed integers keep null distinct from index zero; the garravan variants are strings.
     */
    private Integer splitIndex;
    private Integer multicastIndex;
    private String garravanSplitIndex;
    private String garravanMulticastIndex;
}
