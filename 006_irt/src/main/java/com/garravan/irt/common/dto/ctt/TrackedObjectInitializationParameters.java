/*
 * Flags that tell a tracked object lookup what to load alongside the object.
 */
package com.garravan.irt.common.dto.ctt;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What a tracked object lookup loads besides the object itself; the builder defaults load the
 * linked (parent and child) objects without their payloads.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TrackedObjectInitializationParameters {

    /**
     * Builder.Default makes builder-made instances start with these values instead of Java
     * defaults; without it the builder would leave both flags false.
     */
    @Builder.Default
    private boolean initializeLinkedObjects = true;
    @Builder.Default
    private boolean initializePayload = false;

}
