/*
 * Converts a list of TaggingRuleDataExchange into TaggingRuleRequest objects with ModelMapper.
 * Every call to mapList builds a fresh mapper whose PropertyMap captures that call's
 * organizationId and batchMode. The two custom converters resolve agent system ids through
 * AgentDao and replace a null scope criteria. Other properties are left to ModelMapper's default
 * name matching.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.mapper;

import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.ctt.taggingrule.NullObjectScopeCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.dao.daowrapper.AgentDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
public class TaggingRuleImportMapper {

    private final AgentDao agentDao;

    // Resolves agent system ids to agent ids within the organization; unknown agents are dropped
    private Converter<List<String>, List<String>> createAgentSystemIdToAgentIdConverter(String organizationId, boolean batchMode) {
        // A null source gives an empty list. Otherwise order is kept; e.g. system ids [A, B, C],
        // where B has no agent in the organization, yield the ids of A and C.
        return ctx -> ctx.getSource() == null ? new ArrayList<String>() : ctx.getSource().stream()
            .map(systemId -> agentDao.getBySystemIdAndOrganizationId(systemId, organizationId, batchMode))
            .filter(Objects::nonNull)
            .map(AbstractEntity::getId)
            .collect(Collectors.toList());
    }

    private Converter<ObjectScopeCriteria, ObjectScopeCriteria> createObjectScopeCriteriaConverter() {
        // A null criteria becomes a NullObjectScopeCriteria, so the request is not left with a
        // null; a non-null value is passed through as the same instance.
        return ctx -> ctx.getSource() == null ? new NullObjectScopeCriteria() : ctx.getSource();
    }

    /**
     * The anonymous PropertyMap captures organizationId and batchMode, so a mapper configured with
     * it is bound to one organization.
     */
    private PropertyMap<TaggingRuleDataExchange, TaggingRuleRequest> createPropertyMap(String organizationId, boolean batchMode) {
        return new PropertyMap<TaggingRuleDataExchange, TaggingRuleRequest>() {
            @Override
            protected void configure() {
                Converter<List<String>, List<String>> agentSystemIdToAgentIdConverter = createAgentSystemIdToAgentIdConverter(organizationId, batchMode);
                using(agentSystemIdToAgentIdConverter).map(source.getAgentSystemIds(), destination.getAgentIds());
                using(createObjectScopeCriteriaConverter()).map(source.getObjectScopeCriteria(), destination.getObjectScopeCriteria());
            }
        };
    }

    public List<TaggingRuleRequest> mapList(List<TaggingRuleDataExchange> taggingRuleDataExchanges, String organizationId, boolean batchMode) {
        // A new ModelMapper per call keeps one call's organization-bound mappings out of
        // another's.
        ModelMapper mapper = new ModelMapper();
        mapper.addMappings(createPropertyMap(organizationId, batchMode));
        // A null input list throws NullPointerException here; an empty list returns an empty list.
        return taggingRuleDataExchanges.stream()
            .map(taggingRuleDataExchange -> mapper.map(taggingRuleDataExchange, TaggingRuleRequest.class))
            .collect(Collectors.toList());
    }
}
