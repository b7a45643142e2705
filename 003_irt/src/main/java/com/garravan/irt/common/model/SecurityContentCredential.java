/*
 * Entity pairing a tracked object id with a credential string.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SecurityContentCredential extends AbstractEntity {
    private String trackedObjectId;
    private String credential;
}
