/*
 * Serializable per-receiver settings with ignored and excluded flags and a list of interface
 * projections. Equality and hash code use only the name, so two configs with the same name are
 * equal even if their other fields differ.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(of = "name")
@Builder
public class ReceiverProjectionConfig implements Serializable {

    private String name;

    private boolean ignored;

    private boolean excluded;

    /**
     * The builder starts this list empty when no value is given, instead of leaving it null.
     */
    @Builder.Default
    private List<InterfaceProjectionConfig> interfaceProjectionConfigs = new ArrayList<>();
}
