/*
 * Splits messages into inbound and outbound lists for one group id, after validating them as a
 * group. The convenience factories merge their arguments into one list and pass it to
 * createFromMessagesOfSameGroup. That method validates the list, splits it by direction, and takes
 * the group id and aggregation flag from the first inbound message.
 * createFromMessagesOfMultipleGroups buckets messages by group id and builds one group per bucket.
 */
package com.garravan.irt.common.model.testingtool;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

@Getter
@AllArgsConstructor
public class MessageGroup implements Serializable {
    private final List<Message> inboundMessages;
    private final List<Message> outboundMessages;
    private final String groupId;
    private final boolean aggregationCase;

    public static MessageGroup create(Message inboundMessage, Message outboundMessage) {
        return createFromMessagesOfSameGroup(Arrays.asList(inboundMessage, outboundMessage));
    }

    public static MessageGroup create(Message inboundMessage, List<Message> outboundMessages) {
        List<Message> messages = new ArrayList<>();
        messages.add(inboundMessage);
        messages.addAll(outboundMessages);

        return createFromMessagesOfSameGroup(messages);
    }

    public static MessageGroup create(List<Message> inboundMessages, Message outboundMessage) {
        List<Message> messages = new ArrayList<>(inboundMessages);
        messages.add(outboundMessage);

        return createFromMessagesOfSameGroup(messages);
    }

    /**
     * Validation runs first, so the get(0) calls below only run when at least one inbound message
     * exists.
     */
    public static MessageGroup createFromMessagesOfSameGroup(List<Message> messagesOfSameGroup) {
        validateMessagesOfSameGroup(messagesOfSameGroup);

        List<Message> inboundMessages = new ArrayList<>();
        List<Message> outboundMessages = new ArrayList<>();
        messagesOfSameGroup.forEach(message -> {
            // Any direction other than INBOUND goes to the outbound list.
            if (message.getDirection() == Direction.INBOUND) {
                inboundMessages.add(message);
            } else {
                outboundMessages.add(message);
            }
        });
        // Group id and aggregation flag both come from the first inbound message; the validation
        // ensures every message shares that group id.
        return new MessageGroup(inboundMessages, outboundMessages, inboundMessages.get(0).getGroupId(), inboundMessages.get(0).isTestWithAggregator());
    }

    public static List<MessageGroup> createFromMessagesOfMultipleGroups(List<Message> messages) {
        // Each bucket is validated on its own. One bucket with no inbound message makes the whole
        // call throw, and no groups are returned.
        return Utils.buildMultiValueMapFromList(messages, Message::getGroupId, Message::getSelf)
            .values()
            .stream()
            .map(MessageGroup::createFromMessagesOfSameGroup)
            .collect(Collectors.toList());
    }

    private static void validateMessagesOfSameGroup(List<Message> messagesOfSameGroup) {
        // The count is computed before the checks, so an empty input simply gives 0 here.
        long countOfInboundMessages = messagesOfSameGroup
            .stream()
            .filter(message -> message.getDirection() == Direction.INBOUND)
            .count();

        // The checks are chained on one validator and end with throwIfAtLeastOneErrorRegistered,
        // so a failure surfaces at that final call.
        Validator.argsValidator()
            .requireCollectionIsNotEmpty(messagesOfSameGroup,
                "Input messages must be not empty to create a message group")
            .requireAllElementsInCollectionMatchCriteria(messagesOfSameGroup,
                message -> StringUtils.isNotBlank(message.getGroupId()), "All messages must have not empty group id")
            .requireConditionIsMet(() -> messagesOfSameGroup.stream().map(Message::getGroupId).distinct().count() == 1,
                "Messages must have the same group id")
            .requireConditionIsMet(() -> countOfInboundMessages > 0L, "Messages must have at least one inbound message in group")
            .throwIfAtLeastOneErrorRegistered();
    }

    /**
     * Builds a new list each call with inbound messages first, then outbound; changing it leaves
     * the group's own lists untouched.
     */
    public List<Message> getAllMessages() {
        List<Message> messages = new ArrayList<>(getInboundMessages());
        messages.addAll(getOutboundMessages());
        return messages;
    }

    /**
     * Returns the first inbound message only. In an aggregation case there may be several, and the
     * others are reachable via getInboundMessages.
     */
    public Message getInboundMessage() {
        return inboundMessages.get(0);
    }
}
