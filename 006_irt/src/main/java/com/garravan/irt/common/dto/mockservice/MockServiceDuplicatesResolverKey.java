/*
 * Serializable key whose Lombok @Data equals and hashCode cover all six final fields, so two keys
 * match only when every field is equal, nulls included.
 */
package com.garravan.irt.common.dto.mockservice;

import java.io.Serializable;

import lombok.Data;

@SuppressWarnings("unused")
@Data
public class MockServiceDuplicatesResolverKey implements Serializable {

    private final String correlationId;
    private final String modelStepId;
    private final Integer splitIndex;
    private final Integer multicastIndex;
    private final String garravanSplitIndex;
    private final String garravanMulticastIndex;

}
