/*
 * Checks, against the database, that tag events published through the Spring event publisher
 * rewrite the transport denying rules stored as serialized additional data on landscape rows.
 * Before each test, landscapes() inserts two fresh rows in a random organization: one whose rules
 * reference the tag "old" in two criteria, and one with no additional data. rules() reads the
 * first row back and deserializes it, so every assertion sees what was persisted. The tests rely
 * on the listener running inside publishEvent: assertions follow the call directly, and a refusal
 * surfaces as an exception from publishEvent itself.
 */
package com.garravan.irt.devops.landscape.domain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.User;
import com.garravan.irt.common.model.devops.TransportDenyingRules;
import com.garravan.irt.common.model.event.TagDeletedEvent;
import com.garravan.irt.common.model.event.TagUpdatedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Tag renames and deletions published as events reach the denying rules of the landscapes.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DenyingRulesTagsManagementListenerTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * A random organization keeps these rows apart from other data; JUnit creates a new instance
     * per test, so each test gets its own id.
     */
    private final String organizationId = UUID.randomUUID().toString();
    private String landscapeId;
    private String landscapeWithoutRulesId;

    @BeforeEach
    void landscapes() {
        TransportDenyingRules rules = new TransportDenyingRules();
        // "old" sits in two criteria with "keep" after it, so a rename can be checked for keeping
        // its position and for leaving the other tag alone.
        rules.getCommonCriteria().getObjectTags().addAll(List.of("old", "keep"));
        rules.getDenyIfObjectExistsCriteria().getObjectTags().add("old");
        // The allow criteria hold only "other", the control that a change to "old" must not touch.
        rules.getAllowIfMatchesCriteria().getObjectTags().add("other");
        Landscape.AdditionalData additionalData = new Landscape.AdditionalData();
        additionalData.setTransportDenyingRules(rules);
        landscapeId = insertLandscape("Production", Landscape.serializeAdditionalData(additionalData));
        // Null additional data: the rename test checks that this row stays null, so the listener
        // must skip landscapes without rules rather than create them.
        landscapeWithoutRulesId = insertLandscape("Test", null);
    }

    private String insertLandscape(String name, String additionalData) {
        String id = UUID.randomUUID().toString();
        // The platform is fixed to CPI; only the id, organization, name and additional data vary.
        jdbcTemplate.update("INSERT INTO landscape (id, organization_id, name, platform, additional_data) VALUES (?, ?, ?, 'CPI', ?)", id, organizationId, name, additionalData);
        return id;
    }

    private TransportDenyingRules rules() {
        String additionalData = jdbcTemplate.queryForObject("SELECT additional_data FROM landscape WHERE id = ?", String.class, landscapeId);
        // orElseThrow makes a test fail at once if the rules have disappeared from the stored
        // data.
        return Landscape.deserializeAdditionalData(additionalData).getTransportDenyingRules().orElseThrow();
    }

    private Tag tag(String name) {
        return Tag.builder().name(name).organizationId(organizationId).build();
    }

    private User user(String role) {
        User user = new User();
        user.setEmail(role + "@example.com");
        user.setOrganizationId(organizationId);
        user.setUserRoles(new ArrayList<>(List.of(role)));
        return user;
    }

    @Test
    void renamedTagIsRenamedInEveryCriteria() {
        // The event carries the renamed tag and the previous name "old", which is what the
        // listener must find in the rules.
        eventPublisher.publishEvent(new TagUpdatedEvent("admin", new Date(), false, tag("new"), "old", organizationId));

        TransportDenyingRules rules = rules();
        assertThat(rules.getCommonCriteria().getObjectTags()).containsExactly("new", "keep");
        assertThat(rules.getDenyIfObjectExistsCriteria().getObjectTags()).containsExactly("new");
        assertThat(rules.getAllowIfMatchesCriteria().getObjectTags()).containsExactly("other");
        assertThat(jdbcTemplate.queryForObject("SELECT additional_data FROM landscape WHERE id = ?", String.class, landscapeWithoutRulesId)).isNull();
    }

    @Test
    void deletedTagLeavesTheRulesOnlyForLandscapeManagers() {
        // A plain IRTUser deleting a referenced tag is refused; the message names the tag and the
        // landscape using it, and "unused" is left out because no rule references it.
        assertThatThrownBy(() -> eventPublisher.publishEvent(new TagDeletedEvent("user", new Date(), false, List.of(tag("old"), tag("unused")), user("IRTUser"), organizationId)))
            .isInstanceOf(ApplicationException.class)
            .hasMessageContaining("old is used in the Landscapes: Production")
            .hasMessageNotContaining("unused");
        // The refusal leaves the stored rules untouched.
        assertThat(rules().getCommonCriteria().getObjectTags()).containsExactly("old", "keep");

        // Deleting only an unreferenced tag passes for the same role, since an exception here
        // would fail the test.
        eventPublisher.publishEvent(new TagDeletedEvent("user", new Date(), false, List.of(tag("unused")), user("IRTUser"), organizationId));

        // With IRTLandscapeManager the deletion goes through: "old" is removed from every
        // criteria, leaving "keep" in common and the deny criteria empty.
        eventPublisher.publishEvent(new TagDeletedEvent("manager", new Date(), false, List.of(tag("old")), user("IRTLandscapeManager"), organizationId));
        assertThat(rules().getCommonCriteria().getObjectTags()).containsExactly("keep");
        assertThat(rules().getDenyIfObjectExistsCriteria().getObjectTags()).isEmpty();
    }
}
