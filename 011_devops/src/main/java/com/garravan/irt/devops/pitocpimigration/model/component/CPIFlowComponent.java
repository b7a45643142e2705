/*
 * Models one step of a generated integration flow: its kind, a display name, free-form properties,
 * receiver and routing data, and placement values such as depth and element index. The
 * constructors differ only in which optional values they set. Every constructor except the
 * type-only one passes the name through MigrationUtils.buildCPIFlowComponentName. Equality and
 * hash code use only the random id, so two components with identical contents stay distinct in
 * sets and maps.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class CPIFlowComponent implements Serializable {

    /**
     * A new value is generated for each instance, so it differs for every object even when all
     * other fields match, and it is the sole input to equals and hashCode.
     */
    @EqualsAndHashCode.Include
    private final String id = UUID.randomUUID().toString();
    @Setter
    protected String name;
    protected CPIComponentType cpiComponentType;
    /**
     * Starts as an empty mutable HashMap, and the getter hands back this same map, so callers add
     * entries to it directly.
     */
    protected Map<String, Object> properties = new HashMap<>();
    protected String receiverInfo;
    protected RoutingInfo routingInfo;
    @Setter
    private int depth;
    @Setter
    private int elementIndex;
    @Setter
    private boolean putInMappingsLocalProcess;
    @Setter
    private boolean putInOutboundConversionLocalProcess;
    @Setter
    private boolean lastElementRelatedToScheduler;

    public CPIFlowComponent(CPIComponentType cpiComponentType) {
        this.cpiComponentType = cpiComponentType;
        // Set directly to an empty string rather than through initName, so this constructor never
        // calls the name-building helper.
        this.name = "";
    }

    public CPIFlowComponent(CPIComponentType cpiComponentType, String name) {
        this.cpiComponentType = cpiComponentType;
        initName(name);
    }

    public CPIFlowComponent(CPIComponentType cpiComponentType, String name, int depth) {
        this.cpiComponentType = cpiComponentType;
        initName(name);
        this.depth = depth;
    }

    public CPIFlowComponent(CPIComponentType cpiComponentType, String name, String receiverInfo) {
        this.cpiComponentType = cpiComponentType;
        initName(name);
        this.receiverInfo = receiverInfo;
    }

    public CPIFlowComponent(CPIComponentType cpiComponentType, String name, RoutingInfo routingInfo) {
        this.cpiComponentType = cpiComponentType;
        initName(name);
        this.routingInfo = routingInfo;
    }

    public CPIFlowComponent(CPIComponentType cpiComponentType, String name, String receiverInfo, RoutingInfo routingInfo) {
        this.cpiComponentType = cpiComponentType;
        initName(name);
        this.receiverInfo = receiverInfo;
        this.routingInfo = routingInfo;
    }

    private void initName(String name) {
        this.name = MigrationUtils.buildCPIFlowComponentName(name);
    }

    /**
     * Lazily creates an empty RoutingInfo on first access, so this never returns null. Later calls
     * return that same instance, so callers can change it in place.
     */
    public RoutingInfo getRoutingInfo() {
        if (routingInfo == null) {
            routingInfo = new RoutingInfo();
        }
        return routingInfo;
    }
}
