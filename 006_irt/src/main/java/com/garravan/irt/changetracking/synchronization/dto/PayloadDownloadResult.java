/*
 * Holds one payload with its measured download time and size; toString leaves out the raw bytes.
 */
package com.garravan.irt.changetracking.synchronization.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A downloaded payload with its download time (nanoseconds) and size (bytes). The default one
 * holds no payload, time 0 and size 0.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString(exclude = "rawPayload")
public class PayloadDownloadResult {

    private byte[] rawPayload;
    private long downloadTime;
    private long payloadSize;
}
