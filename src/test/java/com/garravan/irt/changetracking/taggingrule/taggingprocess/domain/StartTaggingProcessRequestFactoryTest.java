/*
 * Checks that StartTaggingProcessRequestFactory turns a TaggingRequest into a process start
 * request. Rules and their agent links are seeded through JdbcTemplate, and the start request is
 * checked for its agent-to-rules map, its copied fields and its request id; TaggingProcess is then
 * built from it. The second test checks TaggingRequest alone: its two flags and its validation.
 * All rows use the instance's random organization.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.changetracking.taggingrule.taggingprocess.api.dto.TaggingRequest;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A tagging request becomes the process start request: its rules, read from PostgreSQL, grouped
 * by the agents they run on.
 */
@SpringBootTest
class StartTaggingProcessRequestFactoryTest {

    private final String organizationId = UUID.randomUUID().toString();

    @Autowired
    private StartTaggingProcessRequestFactory startTaggingProcessRequestFactory;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String insertAgent(String organization, String systemId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual) VALUES (?, ?, ?, 'CPI', 443, false)",
            id, organization, systemId);
        return id;
    }

    /**
     * Inserts one link row per given agent id, so a call without agent ids leaves a rule with no
     * links.
     */
    private String insertRule(String organization, String tagName, String... agentIds) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tagging_rule (id, organization_id, tag_name, platform, object_type, evaluator_type, condition, creation_date) "
            + "VALUES (?, ?, ?, 'CPI', 'CPI_IFLOW', 'REGEX', 'x', now())", id, organization, tagName);
        for (String agentId : agentIds) {
            jdbcTemplate.update("INSERT INTO tagging_rule_to_agent (tagging_rule_id, agent_id) VALUES (?, ?)", id, agentId);
        }
        return id;
    }

    @Test
    void rulesOfTheRequestAreGroupedByAgent() {
        String agentA = insertAgent(organizationId, "A");
        String agentB = insertAgent(organizationId, "B");
        // Both runs on A and B, OnlyA on A, None on no agent. Foreign runs on an agent of another
        // organization whose system id is also A.
        String both = insertRule(organizationId, "Both", agentA, agentB);
        String onlyA = insertRule(organizationId, "OnlyA", agentA);
        String noAgents = insertRule(organizationId, "None");
        String otherOrganization = UUID.randomUUID().toString();
        String foreign = insertRule(otherOrganization, "Foreign", insertAgent(otherOrganization, "A"));
        List<String> ruleIds = List.of(both, onlyA, noAgents, foreign);

        TaggingRequest taggingRequest = TaggingRequest.create(ruleIds, "Jane", "jane@example.com", organizationId, true, false);
        StartTaggingProcessRequest startRequest = startTaggingProcessRequestFactory.create(taggingRequest);

        Map<String, List<String>> agentToRules = startRequest.getAgentIdToTaggingRules().entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream().map(TaggingRule::getId).toList()));
        // containsOnly shows None appears under no agent and Foreign's agent is absent, so rules
        // of other organizations are left out. Under agentA the rules keep the order Both, OnlyA.
        assertThat(agentToRules).containsOnly(Map.entry(agentA, List.of(both, onlyA)), Map.entry(agentB, List.of(both)));
        // The id list is passed through as requested, including None and Foreign, which the
        // grouping leaves out.
        assertThat(startRequest.getTaggingRuleIds()).isEqualTo(ruleIds);
        assertThat(startRequest.isSkipInitialSynchronization()).isTrue();
        assertThat(startRequest.getOrganizationId()).isEqualTo(organizationId);
        assertThat(startRequest.getCurrentUserName()).isEqualTo("Jane");
        assertThat(startRequest.getCurrentUserTechnicalId()).isEqualTo("jane@example.com");
        // Two create calls on the same TaggingRequest give different request ids, so a new id is
        // made per call.
        assertThat(startRequest.getRequestId()).isNotBlank()
            .isNotEqualTo(startTaggingProcessRequestFactory.create(taggingRequest).getRequestId());

        // The process takes its request id and organization from the start request.
        TaggingProcess taggingProcess = new TaggingProcess(startRequest);
        assertThat(taggingProcess.getRequestId()).isEqualTo(startRequest.getRequestId());
        assertThat(taggingProcess.getOrganizationId()).isEqualTo(organizationId);
    }

    @Test
    void taggingRequestKeepsItsFlagsApartAndReportsAllErrorsAtOnce() {
        // The fifth argument is skipInitialSynchronization and the sixth useBatchSqlSession; each
        // combination shows they are set independently.
        TaggingRequest skipOnly = TaggingRequest.create(List.of("r"), "Jane", "jane", organizationId, true, false);
        assertThat(skipOnly.isSkipInitialSynchronization()).isTrue();
        assertThat(skipOnly.isUseBatchSqlSession()).isFalse();
        TaggingRequest batchOnly = TaggingRequest.create(List.of("r"), "Jane", "jane", organizationId, false, true);
        assertThat(batchOnly.isSkipInitialSynchronization()).isFalse();
        assertThat(batchOnly.isUseBatchSqlSession()).isTrue();
        // A request with all fields filled passes validation without throwing.
        batchOnly.validate();

        // Validation gathers every problem into one message joined by "; ": an empty id list, a
        // blank user name and a null organization are all reported, while the given technical id
        // is not.
        assertThatThrownBy(() -> TaggingRequest.create(List.of(), " ", "jane", null, false, false).validate())
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessage("TaggingRequest request is not valid: taggingRuleIds must be defined; currentUserName must be defined; "
                + "organizationId must be defined");
    }
}
