/*
 * Mutable criteria object built through its builder or setters; it holds no search logic of its
 * own.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Selects tracked objects (by agent, type, registry, name part and tags) instead of listing their
 * group ids one by one; criteria left null do not restrict the search.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CttObjectSearchRequest {
    private String agentId;
    private List<TrackedObjectType> objectTypes;
    private List<RegistryType> registryTypes;
    private String searchString;
    private List<String> tagIds;
    /**
     * A primitive, so it is false unless set, and deleted objects are left out by default.
     */
    private boolean includeDeleted;
}
