/*
 * Plain mutable holder pairing a raw byte payload with its download time.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LoadedApiHubObjectResult {

    private byte[] payload;
    private long downloadTime;
}
