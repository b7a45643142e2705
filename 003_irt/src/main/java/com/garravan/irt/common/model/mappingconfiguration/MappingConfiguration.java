/*
 * Stored agent mapping for one testing template, extending AbstractEntity and using its title as
 * the entity title.
 */
package com.garravan.irt.common.model.mappingconfiguration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Maps the agents test cases were recorded on to the agents a testing suite runs them against.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class MappingConfiguration extends AbstractEntity {

    /**
     * Ignored by Jackson both ways, so JSON neither exposes nor sets it.
     */
    @JsonIgnore
    private String organizationId;
    private String testingTemplateId;
    private String title;
    // source agent id -> target agent id
    private Map<String, String> agentIdMapping;

    @Override
    public String getEntityTitle() {
        return title;
    }

    /**
     * Lazily creates an insertion-ordered map and keeps it, so callers never get null and can put
     * entries straight into the result.
     */
    public Map<String, String> getAgentIdMapping() {
        if (agentIdMapping == null) {
            agentIdMapping = new LinkedHashMap<>();
        }
        return agentIdMapping;
    }
}
