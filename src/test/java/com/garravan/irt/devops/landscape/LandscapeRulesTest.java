/*
 * Exercises landscape validation and related services inside the running application. Before each
 * test, a CPI tenant fixture with two iflows is synchronized, so their tracked objects exist for
 * the name-mapping and queue-name checks. The remaining tests call the validator,
 * ConfigurationComparator and the public ticket mapper directly on values built in memory, with no
 * database state.
 */
package com.garravan.irt.devops.landscape;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.request.CreateTicketRequest;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.devops.TransportDenyingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.landscape.domain.ConfigurationComparator;
import com.garravan.irt.devops.landscape.domain.LandscapeValidator;
import com.garravan.irt.devops.landscape.dto.request.TestParameterMappingRuleRequest;
import com.garravan.irt.devops.ticket.rest.publicapi.v1.dto.CreateTicketRequestV1;
import com.garravan.irt.devops.ticket.rest.publicapi.v1.dto.TicketStructMapperV1;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Landscape rules: name mapping checks against the registered objects, queue name test, denying
 * rule and replication checks, configuration comparison and the public ticket mapping.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LandscapeRulesTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    @Autowired
    private LandscapeValidator landscapeValidator;

    @Autowired
    private ParameterMappingRulesTestingService parameterMappingRulesTestingService;

    /**
     * Rebuilt before every test, so each test gets a new agent and organization from the fixture.
     */
    private CpiTenantFixture tenant;

    @BeforeEach
    void tenantWithTwoIflows() {
        // Both iflows share the display name Orders but have distinct technical names. After
        // synchronization they become tracked objects of the fixture's agent.
        tenant = new CpiTenantFixture(jdbcTemplate);
        tenant.iflow("DEV_A_Orders", "Orders", "1.0.0", Map.of());
        tenant.iflow("DEV_B_Orders", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        // Synchronization stores the fixture's iflows as tracked objects, and the name-mapping
        // validation below checks rules against those objects.
        synchronizationService.synchronize(request, tenant.organizationId);
    }

    /**
     * A regex replacement rule for CPI iflows. The tests vary only the pattern and the
     * replacement.
     */
    private static ParameterMappingRule regex(String sourceValueRegex, String targetValue) {
        return ParameterMappingRule.builder().objectType(TrackedObjectType.CPI_IFLOW).ruleType(RuleType.REPLACE_BY_REGEX)
            .sourceValueRegex(sourceValueRegex).targetValue(targetValue).build();
    }

    /**
     * Puts the rule in the technical-name map for iflows and reads the agent's system id from the
     * database. It then asks the validator to check the rule against that organization's
     * registered objects.
     */
    private void validateNameMapping(ParameterMappingRule rule) {
        ParameterMappingRules rules = new ParameterMappingRules();
        rules.getObjectTypeToTechnicalNameMappingRuleMap().put(TrackedObjectType.CPI_IFLOW, rule);
        String systemId = jdbcTemplate.queryForObject("SELECT system_id FROM agent WHERE id = ?", String.class, tenant.agentId);
        landscapeValidator.validateTrackedObjectNameMappingRules(rules, tenant.organizationId, systemId, false);
    }

    @Test
    void nameMappingThatMergesTwoRegisteredObjectsIsRefused() {
        // ^DEV_ to QA_ maps the names to QA_A_Orders and QA_B_Orders, which are still distinct, so
        // no exception is thrown.
        validateNameMapping(regex("^DEV_", "QA_"));

        // ^DEV_[AB]_ to QA_ maps both names to QA_Orders. Because two objects would merge into
        // one, the rule is refused.
        assertThatThrownBy(() -> validateNameMapping(regex("^DEV_[AB]_", "QA_")))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("are mapped to QA_Orders");
        // An unbalanced parenthesis is not a valid regex and is reported as such rather than
        // failing later.
        assertThatThrownBy(() -> validateNameMapping(regex("(", "x")))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("not valid");
    }

    @Test
    void queueNameTestReportsLongMappedAndEmptyQueues() {
        // The TrackedObject is used only to build the JSON for additional_data. The two sender
        // entries are serialized and written onto DEV_A_Orders.
        TrackedObject additionalData = new TrackedObject();
        SenderMetadata longQueue = new SenderMetadata();
        longQueue.setComponentType("JMS");
        longQueue.setUrl("orders");
        SenderMetadata emptyQueue = new SenderMetadata();
        emptyQueue.setComponentType("JMS");
        additionalData.getDeserializedAdditionalData().getSenderMetadataList().addAll(List.of(longQueue, emptyQueue));
        additionalData.serializeAdditionalData();
        jdbcTemplate.update("UPDATE tracked_object SET additional_data = ? WHERE agent_id = ? AND name = 'DEV_A_Orders'", additionalData.getAdditionalData(), tenant.agentId);

        // With a replacement of 80 Qs, the report shows queue orders mapped to 80 Qs followed by
        // orders, which is 86 characters. The second JMS sender, with no URL, is listed as an
        // empty queue.
        TestParameterMappingRuleRequest request = new TestParameterMappingRuleRequest(tenant.agentId, false, "DEV", regex("^DEV_", "Q".repeat(80)));
        String report = parameterMappingRulesTestingService.validateQueueNames(request, tenant.organizationId);

        assertThat(report).contains("longer than 80 characters").contains("DEV_A_Orders: " + "Q".repeat(80) + "orders")
            .contains("The following iflows have a queue with empty name:\nDEV_A_Orders");
        // The short QA_ replacement is used and the empty queue is removed. The additional data is
        // serialized and stored again, so the report that follows lists no long or empty queues.
        request.setParameterMappingRule(regex("^DEV_", "QA_"));
        request.setSourceAgentId(tenant.agentId);
        additionalData.getDeserializedAdditionalData().getSenderMetadataList().remove(emptyQueue);
        additionalData.serializeAdditionalData();
        jdbcTemplate.update("UPDATE tracked_object SET additional_data = ? WHERE agent_id = ? AND name = 'DEV_A_Orders'", additionalData.getAdditionalData(), tenant.agentId);
        assertThat(parameterMappingRulesTestingService.validateQueueNames(request, tenant.organizationId)).startsWith("With such a rule");

        // The pattern captures everything after DEV_, and $1 puts it back: DEV_Orders gives
        // QA_Orders.
        assertThat(parameterMappingRulesTestingService.testParameterMappingRule(regex("^DEV_(.*)$", "QA_$1"), "DEV_Orders")).isEqualTo("QA_Orders");
        // A rule with no source regex is refused with a message rather than treated as matching
        // nothing.
        assertThatThrownBy(() -> parameterMappingRulesTestingService.testParameterMappingRule(regex(null, "x"), "DEV_Orders"))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Source value regex must be defined");
    }

    @Test
    void denyingRulePatternsAndReplicationAreChecked() {
        TransportDenyingRules rules = new TransportDenyingRules();
        rules.getCommonCriteria().getObjectNamePatterns().add("SAP_.*");
        // A single valid pattern in the common criteria passes.
        landscapeValidator.validateTransportDenyingRules(rules);
        rules.getDenyIfObjectExistsCriteria().getObjectNamePatterns().addAll(List.of("[a", "(b"));
        // Both invalid patterns are named in one message together with their criteria, so every
        // bad pattern is reported at once, not just the first one.
        assertThatThrownBy(() -> landscapeValidator.validateTransportDenyingRules(rules))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("DENY_IF_OBJECT_EXISTS").hasMessageContaining("'[a'").hasMessageContaining("'(b'");

        // A distinct list passes. The same call with a repeated entry fails, and so does the call
        // with the third argument false.
        landscapeValidator.validateReplicationOption(true, Platform.CPI, true, List.of("a", "b"));
        assertThatThrownBy(() -> landscapeValidator.validateReplicationOption(true, Platform.CPI, true, List.of("a", "a")))
            .isInstanceOf(ApplicationException.class);
        assertThatThrownBy(() -> landscapeValidator.validateReplicationOption(true, Platform.CPI, false, List.of("a", "b")))
            .isInstanceOf(ApplicationException.class);
        assertThatThrownBy(() -> landscapeValidator.validateTransportReviewers(true, true, List.of("r@x.com", "d@x.com"), List.of("d@x.com")))
            .isInstanceOf(ApplicationException.class).hasMessageEndingWith("r@x.com");
    }

    @Test
    void configurationsAreComparedByKeyAndTypeIgnoringTheGivenKeys() {
        // Entries are matched by key and data type. url differs only in value. timeout differs in
        // type, so each side is reported as found only in its own version. The ignored key is
        // skipped, and null against an empty string counts as equal.
        List<String> differences = new ConfigurationComparator().compareConfigurations(
            List.of(configuration("url", "xsd:string", "http://a"), configuration("timeout", "xsd:integer", "10"),
                configuration("ignored", "xsd:string", "1"), configuration("empty", "xsd:string", null)),
            List.of(configuration("url", "xsd:string", "http://b"), configuration("timeout", "xsd:string", "10"),
                configuration("ignored", "xsd:string", "2"), configuration("empty", "xsd:string", "")),
            Set.of("ignored"));

        // Exactly three differences are expected, and the empty entry adds none.
        assertThat(differences).containsExactlyInAnyOrder(
            "Property url (xsd:string) has different values: 'http://a' (design-time version) vs 'http://b' (deployed version)",
            "Property timeout (xsd:integer) is found only in the design-time version",
            "Property timeout (xsd:string) is found only in the deployed version");
    }

    @Test
    void ticketsCreatedThroughThePublicApiAreDevelopmentTickets() {
        CreateTicketRequestV1 requestV1 = new CreateTicketRequestV1();
        requestV1.setName("Ticket");
        requestV1.setDescription("Why");
        requestV1.setLandscapeId("landscape-1");
        requestV1.setTrackedObjectIds(List.of("object-1"));

        // The public v1 request has no ticket type, and the mapper always sets DEVELOPMENT. The
        // description becomes the description log and the object ids become cttProObjectIds.
        CreateTicketRequest request = TicketStructMapperV1.INSTANCE.createTicketRequestV1ToCreateTicketRequest(requestV1);

        assertThat(request.getTicketType()).isEqualTo(TicketType.DEVELOPMENT);
        assertThat(request.getTargetLandscapeId()).isEqualTo("landscape-1");
        assertThat(request.getDescriptionLog()).isEqualTo("Why");
        assertThat(request.getCttProObjectIds()).containsExactly("object-1");
    }

    /**
     * Builds a configuration entry from only the fields the comparator reads: key, data type and
     * value.
     */
    private static CpiExternalConfiguration configuration(String key, String dataType, String value) {
        CpiExternalConfiguration configuration = new CpiExternalConfiguration();
        configuration.setParameterKey(key);
        configuration.setDataType(dataType);
        configuration.setParameterValue(value);
        return configuration;
    }
}
