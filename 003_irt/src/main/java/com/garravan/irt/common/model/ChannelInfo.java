/*
 * Describes one communication channel by its adapter type, its direction and an ordered list of
 * modules. Each module is tagged as belonging to this product, to the adapter or to anything else,
 * and both classes are Serializable, so they can be passed or stored as Java objects.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.ChannelDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Adapter, direction and module chain (in processing order) of a PI/PO communication channel.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class ChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private AdapterType adapterType;

    private ChannelDirection direction;

    private List<ModuleEntity> moduleEntities;

    /**
     * Never returns null: an empty list is created and kept on first read, so callers can append
     * modules directly.
     */
    public List<ModuleEntity> getModuleEntities() {
        if (moduleEntities == null) {
            moduleEntities = new ArrayList<>();
        }
        return moduleEntities;
    }

    public enum GarravanModuleType {
        // modules of this product, put into the channel by it
        IRT_MODULE,
        // the adapter's own modules (e.g. CallSapAdapter)
        STANDARD_ADAPTER_MODULE,
        // any other module
        CUSTOM_MODULE
    }

    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ModuleEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The all-args constructor takes module name, parameter group id and module type, in field
         * order.
         */
        private String moduleName;
        private String parameterGroupID;
        private GarravanModuleType garravanModuleType;
    }
}
