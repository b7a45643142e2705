/*
 * Deletes everything an agent's naming convention rules left behind, inside one transaction. When
 * the agent can be read, it collects the ids of the organization's technical naming-rule tags
 * whose names start with the agent's system id and a colon. It then removes those tags' links to
 * tracked object groups and the tags themselves. The stored rules of the agent are deleted last,
 * whether or not the agent was found.
 */
package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Removes the naming convention rules of an agent together with their technical tags (named
 * "systemId:tag") and the links of those tags to tracked objects.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class NamingConventionRulesCleanupService {

    private final AgentServiceFacade agentServiceFacade;
    private final TagDao tagDao;
    private final NamingConventionRulesDao namingConventionRulesDao;

    /**
     * All deletes share one Spring transaction, so a runtime exception in a later delete rolls
     * back the earlier ones.
     */
    @Transactional
    public void cleanupNamingConventionRules(String agentId, String organizationId, boolean batchMode) {
        Agent agent = agentServiceFacade.getById(agentId, organizationId, batchMode);
        if (agent != null) {
            // The prefix keeps the lookup to this agent's tags: system id S1 selects tags named
            // "S1:..." and not those of another agent such as S10.
            List<String> tagIds = tagDao.selectTechnicalByScopeAndNamePrefix(
                organizationId,
                TagScope.NAMING_VALIDATION_RULE,
                agent.getSystemId() + ":",
                batchMode
            ).stream().map(Tag::getId).toList();
            // Links are deleted before the tags they point to.
            tagDao.deleteTagToTrackedObjectGroupLinksByTagIds(tagIds, batchMode);
            tagDao.deleteByIds(tagIds, batchMode);
            log.debug("Deleted {} naming convention rule tags of agent {}", tagIds.size(), agentId);
        }
        // Runs even when the agent lookup returned null, so rules rows are removed for an agent
        // that can no longer be read.
        namingConventionRulesDao.deleteByAgentId(agentId, batchMode);
    }
}
