/*
 * Checks that TaggingRuleImportMapper.mapList turns import-file entries into TaggingRuleRequests
 * for one organization. Agents are seeded through JdbcTemplate in that organization and in
 * another. The requests are then checked for how agent system ids resolve to row ids and for the
 * fields carried over, defaulted or passed through. exchange() builds the entries.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.mapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.common.model.ctt.taggingrule.DefaultObjectScopeCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.NullObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Import file entries become rule requests of the target organization, agents resolved there.
 */
@SpringBootTest
class TaggingRuleImportMapperTest {

    private final String organizationId = UUID.randomUUID().toString();

    @Autowired
    private TaggingRuleImportMapper taggingRuleImportMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String insertAgent(String organization, String systemId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual) VALUES (?, ?, ?, 'CPI', 443, false)",
            id, organization, systemId);
        return id;
    }

    /**
     * Sets no objectScopeCriteria and no applyOnSynchronization, so the mapped request shows the
     * defaults for both.
     */
    private static TaggingRuleDataExchange exchange(String tagName, List<String> agentSystemIds) {
        TaggingRuleDataExchange exchange = new TaggingRuleDataExchange();
        exchange.setTagName(tagName);
        exchange.setPlatform(Platform.CPI);
        exchange.setObjectType(TrackedObjectType.CPI_IFLOW);
        exchange.setEvaluatorType(EvaluatorType.REGEX);
        exchange.setCondition("x+");
        exchange.setApplyConditionToInternalPayload(true);
        exchange.setAgentSystemIds(agentSystemIds);
        return exchange;
    }

    @Test
    void agentSystemIdsBecomeAgentIdsOfTheOrganizationAndAMissingScopeMatchesNothing() {
        String dev = insertAgent(organizationId, "DEV");
        String tst = insertAgent(organizationId, "TST");
        // PRD exists only in another organization, so it is never resolved here.
        insertAgent(UUID.randomUUID().toString(), "PRD");
        DefaultObjectScopeCriteria scope = new DefaultObjectScopeCriteria();
        scope.setNamePattern("Order.*");
        TaggingRuleDataExchange scoped = exchange("Scoped", List.of("TST"));
        scoped.setObjectScopeCriteria(scope);
        scoped.setApplyOnSynchronization(false);

        // The order of the requests follows the order of the entries.
        List<TaggingRuleRequest> requests = taggingRuleImportMapper.mapList(
            List.of(exchange("Mapped", List.of("DEV", "PRD", "TST", "DEV")), scoped), organizationId, false);

        assertThat(requests).extracting(TaggingRuleRequest::getTagName).containsExactly("Mapped", "Scoped");
        TaggingRuleRequest mapped = requests.get(0);
        // DEV, PRD, TST, DEV becomes dev, tst, dev: the foreign PRD is dropped, the file's order
        // is kept and the duplicate DEV is not removed.
        assertThat(mapped.getAgentIds()).containsExactly(dev, tst, dev);
        // A missing scope becomes a NullObjectScopeCriteria instance, not null, so later code
        // needs no null check.
        assertThat(mapped.getObjectScopeCriteria()).isInstanceOf(NullObjectScopeCriteria.class);
        assertThat(mapped.getPlatform()).isEqualTo(Platform.CPI);
        assertThat(mapped.getObjectType()).isEqualTo(TrackedObjectType.CPI_IFLOW);
        assertThat(mapped.getEvaluatorType()).isEqualTo(EvaluatorType.REGEX);
        assertThat(mapped.getCondition()).isEqualTo("x+");
        assertThat(mapped.isApplyConditionToInternalPayload()).isTrue();
        assertThat(mapped.isApplyOnSynchronization()).isTrue();
        // No id is set, so each request describes a new rule.
        assertThat(mapped.getId()).isNull();

        TaggingRuleRequest scopedRequest = requests.get(1);
        assertThat(scopedRequest.getAgentIds()).containsExactly(tst);
        // isSameAs shows the scope object is handed over by reference, not copied.
        assertThat(scopedRequest.getObjectScopeCriteria()).isSameAs(scope);
        // An explicit false for applyOnSynchronization is kept rather than replaced by the true
        // default.
        assertThat(scopedRequest.isApplyOnSynchronization()).isFalse();
    }
}
