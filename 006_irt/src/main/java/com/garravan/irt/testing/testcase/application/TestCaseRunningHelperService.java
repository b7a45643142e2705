/*
 * Turns a test run's message groups into the list of inbound messages to replay. The group ids of
 * all given groups go into one DAO search for inbound messages of the organization, and the hits
 * are bucketed by group id. Each hit becomes a SendMessageData that carries the test run id,
 * polling request id and polling switch of its group. getSendMessageDataList is the Camel-facing
 * entry: it receives both arguments from exchange headers and flattens the per-group map that
 * getGroupIdToSendMessageDataList builds.
 */
package com.garravan.irt.testing.testcase.application;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.testcaserunning.SendMessageData;
import com.garravan.irt.common.model.testcaserunning.TestMessageGroupData;
import com.garravan.irt.dao.daowrapper.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
@Slf4j
public class TestCaseRunningHelperService {

    private final MessageDao messageDao;

    /**
     * The group order in the result follows HashMap iteration and may differ from the input order.
     * Messages inside one group keep the order of the search result. If no inbound messages are
     * found, the list is empty.
     */
    public List<SendMessageData> getSendMessageDataList(
        @Header("testMessageGroupDataList") List<TestMessageGroupData> testMessageGroupDataList,
        @Header("organizationId") String organizationId
    ) {
        log.debug(
            "#getSendMessageDataList(List<TestMessageGroupData> testMessageGroupDataList, String organizationId): {}, {}",
            CollectionUtils.size(testMessageGroupDataList),
            organizationId
        );
        Map<String, List<SendMessageData>> groupIdToSendMessageDataList = getGroupIdToSendMessageDataList(
            testMessageGroupDataList,
            organizationId
        );
        List<SendMessageData> sendMessageDataList = new ArrayList<>();
        for (List<SendMessageData> sendMessageDataListForGroup : groupIdToSendMessageDataList.values()) {
            sendMessageDataList.addAll(sendMessageDataListForGroup);
        }
        return sendMessageDataList;
    }

    public Map<String, List<SendMessageData>> getGroupIdToSendMessageDataList(
        List<TestMessageGroupData> testMessageGroupDataList,
        String organizationId
    ) {
        log.debug(
            "#getGroupIdToSendMessageDataList(List<TestMessageGroupData> testMessageGroupDataList, String organizationId): {}, {}",
            CollectionUtils.size(testMessageGroupDataList),
            organizationId
        );
        // A single search covers every group instead of one query per group, and it fetches only
        // INBOUND messages.
        List<String> groupIds = Utils.getValuesList(testMessageGroupDataList, TestMessageGroupData::getGroupId);
        MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(organizationId);
        messageSearchCriteria.setGroupIds(groupIds);
        messageSearchCriteria.setDirection(Direction.INBOUND);
        List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, false);
        Map<String, List<Message>> groupIdToInboundMessages = Utils.buildIdToObjectsMapFromList(
            messages,
            Message::getGroupId
        );
        // A group with no inbound messages still appears as a key mapped to an empty list.
        Map<String, List<SendMessageData>> groupIdToSendMessageData = new HashMap<>();
        for (TestMessageGroupData testMessageGroupData : testMessageGroupDataList) {
            // computeIfAbsent also writes the empty default into the local lookup map. That map is
            // discarded afterwards, so this only spares a null check.
            List<Message> inboundMessagesInTheSameGroup = groupIdToInboundMessages.computeIfAbsent(
                testMessageGroupData.getGroupId(),
                k -> new ArrayList<>()
            );
            List<SendMessageData> sendMessageDataList = new ArrayList<>();
            for (Message inboundMessage : inboundMessagesInTheSameGroup) {
                sendMessageDataList.add(
                    new SendMessageData(
                        testMessageGroupData.getTestRunId(),
                        inboundMessage.getGroupId(),
                        inboundMessage.getId(),
                        testMessageGroupData.getAutomaticMessagePollingRequestId(),
                        testMessageGroupData.isDisableAutomaticPolling()
                    )
                );
            }
            // Appending instead of putting matters for duplicate group ids. Two input entries with
            // group G and inbound messages m1 and m2 give G → [m1, m2, m1, m2], and each pair is
            // tagged with its own entry's test run id.
            List<SendMessageData> sendMessageDataListForGroup = groupIdToSendMessageData.computeIfAbsent(
                testMessageGroupData.getGroupId(),
                k -> new ArrayList<>()
            );
            sendMessageDataListForGroup.addAll(sendMessageDataList);
        }
        return groupIdToSendMessageData;
    }

}
