/*
 * Checks how the helper service turns test message groups into send entries, using message rows
 * written straight into the database for two organizations. Each entry pairs one stored inbound
 * message of a group with the run id, polling request id and polling flag of the group data it
 * came from. The list form and the per-group map form are both checked against the same input.
 */
package com.garravan.irt.testing.testcase.application;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.testcaserunning.SendMessageData;
import com.garravan.irt.common.model.testcaserunning.TestMessageGroupData;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class TestCaseRunningHelperServiceTest {

    @Autowired
    private TestCaseRunningHelperService testCaseRunningHelperService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String organizationId = UUID.randomUUID().toString();
    private final String otherOrganizationId = UUID.randomUUID().toString();

    /**
     * Inserts one message row with a fixed order number and object type and returns its random id,
     * so the test can name the rows it expects back.
     */
    private String message(String organizationId, String groupId, String direction) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO message (id, organization_id, group_id, order_num, object_type, direction) VALUES (?, ?, ?, '1', 'IFLOW', ?)",
            id, organizationId, groupId, direction);
        return id;
    }

    @AfterEach
    void removeSeed() {
        // Messages are deleted before organizations, as each message row names its organization.
        jdbcTemplate.update("DELETE FROM message WHERE organization_id IN (?, ?)", organizationId, otherOrganizationId);
        jdbcTemplate.update("DELETE FROM organization WHERE id IN (?, ?)", organizationId, otherOrganizationId);
    }

    @Test
    void everyStoredInboundMessageOfEachGroupBecomesOneSendEntry() {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Runner'), (?, 'Other')", organizationId, otherOrganizationId);
        String groupA = UUID.randomUUID().toString();
        String groupB = UUID.randomUUID().toString();
        String emptyGroup = UUID.randomUUID().toString();
        String a1 = message(organizationId, groupA, "INBOUND");
        String a2 = message(organizationId, groupA, "INBOUND");
        // Rows the service must skip: an outbound message of group A, and an inbound message of
        // group A owned by the other organization.
        message(organizationId, groupA, "OUTBOUND");
        message(otherOrganizationId, groupA, "INBOUND");
        String b1 = message(organizationId, groupB, "INBOUND");

        TestMessageGroupData runA = new TestMessageGroupData("run-1", groupA, 2);
        runA.setAutomaticMessagePollingRequestId("polling-1");
        TestMessageGroupData runB = new TestMessageGroupData("run-1", groupB, 1);
        runB.setDisableAutomaticPolling(true);
        TestMessageGroupData secondRunOfB = new TestMessageGroupData("run-2", groupB, 1);
        // Group B appears in two runs with different settings, and the empty group has no stored
        // messages.
        List<TestMessageGroupData> groups = List.of(runA, runB, new TestMessageGroupData("run-1", emptyGroup, 0), secondRunOfB);

        List<SendMessageData> sendMessageDataList = testCaseRunningHelperService.getSendMessageDataList(groups, organizationId);
        // One entry is expected per inbound message of the organization for each group data. A's
        // two inbound messages share run-1's polling request id, and b1 appears once for each run
        // with that run's own flag.
        assertThat(sendMessageDataList).containsExactlyInAnyOrder(
            new SendMessageData("run-1", groupA, a1, "polling-1", false),
            new SendMessageData("run-1", groupA, a2, "polling-1", false),
            new SendMessageData("run-1", groupB, b1, null, true),
            new SendMessageData("run-2", groupB, b1, null, false));
        assertThat(sendMessageDataList).filteredOn(data -> data.getTestRunId().equals("run-1") && data.getGroupId().equals(groupB))
            .singleElement().extracting(SendMessageData::isDisableAutomaticPolling).isEqualTo(true);

        // The map keeps the empty group's key with an empty list, while the list form has no entry
        // for it.
        Map<String, List<SendMessageData>> byGroup = testCaseRunningHelperService.getGroupIdToSendMessageDataList(groups, organizationId);
        assertThat(byGroup).containsOnlyKeys(groupA, groupB, emptyGroup);
        assertThat(byGroup.get(emptyGroup)).isEmpty();
        // Entries for group B keep the input order of its group data, run-1 before run-2.
        assertThat(byGroup.get(groupB)).extracting(SendMessageData::getTestRunId).containsExactly("run-1", "run-2");
    }
}
