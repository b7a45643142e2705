/*
 * Turns a log entry saying a receiver condition will be ignored into a typed WsErrorInfo record.
 * create validates the text with isLogMessageItemMessageMatchesRegex, then reapplies the same
 * pattern to extract the condition, the interface or mapping and its kind, the receiver and the
 * optional operation. It builds the record through the builder on the constructor. getType returns
 * IGNORED_RECEIVER_INTERFACE_OR_MAPPING_CONDITION for every instance.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate.errorinfo;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.LogMessageItem;
import com.garravan.integration.directory.dto.LogMessageMessageHeader;
import com.garravan.integration.directory.dto.MessageHeaderID;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@ToString
//CHECKSTYLE:OFF
@EqualsAndHashCode(callSuper = false)
//CHECKSTYLE:ON
public class IgnoredReceiverInterfaceOrMappingConditionInfo extends WsErrorInfo {

    /**
     * Example: Condition Receiver is Sender will be ignored because BS_IN_ALE_P1_IDOC is the only receiver interface for receiver LS_IN_ALE_P1 and operation MT_IDoc_List
     */
    private static final String CONDITION_WILL_BE_IGNORED_LOG_ENTRY_MESSAGE_REGEX = "Condition (.*?) will be ignored because " +
            "(.*?) is the only (receiver interface|mapping) for receiver (.*?)(?>$| and operation (\\S*))";

    /**
     * Group 5 of the pattern; null when the message ends right after the receiver.
     */
    private final String operation;
    private final String condition;
    private final CommunicationComponentID receiver;
    private final DesignObjectID receiverInterfaceOrMapping;
    private final boolean isRelatedObjectInterface;

    public static IgnoredReceiverInterfaceOrMappingConditionInfo create(LogMessageMessageHeader logMessageMessageHeader) {
        // This check runs outside the try, so a non-matching or null message is reported with the
        // pattern text rather than the generic parse message.
        if (!isLogMessageItemMessageMatchesRegex(logMessageMessageHeader.getLogMessageItem())) {
            throw new IllegalArgumentException("Input logMessageItem doesn't match required regex: " + CONDITION_WILL_BE_IGNORED_LOG_ENTRY_MESSAGE_REGEX);
        }
        try {
            Pattern compiledRegex = Pattern.compile(CONDITION_WILL_BE_IGNORED_LOG_ENTRY_MESSAGE_REGEX);
            Matcher matcher = compiledRegex.matcher(logMessageMessageHeader.getLogMessageItem().getMessage().getValue());
            // Not expected after the check above; if reached, the catch below rewraps this
            // IllegalStateException as IllegalArgumentException.
            if (!matcher.matches()) {
                throw new IllegalStateException("Unexpected state reached during logMessageItem message parsing: message doesn't match regex but it was already validated before");
            }

            // For the sample message in the regex comment, groups 1 to 5 are 'Receiver is Sender',
            // 'BS_IN_ALE_P1_IDOC', 'receiver interface', 'LS_IN_ALE_P1' and 'MT_IDoc_List'.
            String conditionAsString = matcher.group(1).trim();

            // Group 2 is read as name|namespace and group 4 as party|component: 'A|B' yields A and
            // B, and '|B' yields an empty first token. A token with no '|' makes the index 1
            // access below throw, which the catch reports as IllegalArgumentException.
            String[] interfaceOrMappingAsString = StringUtils.splitPreserveAllTokens(matcher.group(2).trim(), "|");
            boolean isInterface = "receiver interface".equals(matcher.group(3));

            String[] receiverAsString = StringUtils.splitPreserveAllTokens(matcher.group(4).trim(), "|");

            String operation = matcher.group(5); // can be null or empty

            return IgnoredReceiverInterfaceOrMappingConditionInfo.builder()
                    .icoMessageHeaderId(logMessageMessageHeader.getMessageHeader())
                    .errorMessage(logMessageMessageHeader.getLogMessageItem().getMessage().getValue())
                    .receiver(
                            CommunicationComponentID.builder()
                                    .partyID(StringUtils.defaultIfBlank(receiverAsString[0].trim(), ""))
                                    .componentID(receiverAsString[1].trim())
                                    .build()
                    )
                    .receiverInterfaceOrMapping(
                            DesignObjectID.builder()
                                    .name(interfaceOrMappingAsString[0].trim())
                                    .namespace(interfaceOrMappingAsString[1].trim())
                                    .softwareComponentVersionID(null)
                                    .build()
                    )
                    .isRelatedObjectInterface(isInterface)
                    .operation(operation)
                    .condition(conditionAsString)
                    .build();

        } catch (Exception ex) {
            // Every failure inside the try, including index errors and builder exceptions, is
            // reported as IllegalArgumentException carrying the raw message and the cause.
            throw new IllegalArgumentException(
                    String.format("Couldn't parse log message item '%s': %s", logMessageMessageHeader.getLogMessageItem().getMessage().getValue(), ex.getMessage()),
                    ex
            );
        }
    }

    /**
     * A missing item, message or value returns false instead of throwing; String.matches requires
     * the whole text to match, as matcher.matches does in create.
     */
    public static boolean isLogMessageItemMessageMatchesRegex(LogMessageItem logMessageItem) {
        //sample of expected message: "Condition Receiver is Sender will be ignored because BS_IN_ALE_P1_IDOC is the only receiver interface for receiver LS_IN_ALE_P1 and operation MT_IDoc_List"
        return logMessageItem != null
                && logMessageItem.getMessage() != null
                && logMessageItem.getMessage().getValue() != null
                && logMessageItem.getMessage().getValue().matches(CONDITION_WILL_BE_IGNORED_LOG_ENTRY_MESSAGE_REGEX);
    }

    /**
     * Lombok builds the builder used by create from this constructor, which passes the header id
     * and raw message to WsErrorInfo.
     */
    @Builder
    public IgnoredReceiverInterfaceOrMappingConditionInfo(
            MessageHeaderID icoMessageHeaderId,
            String errorMessage,
            String operation,
            String condition,
            CommunicationComponentID receiver,
            DesignObjectID receiverInterfaceOrMapping,
            boolean isRelatedObjectInterface
    ) {
        super(icoMessageHeaderId, errorMessage);
        this.operation = operation;
        this.condition = condition;
        this.receiver = receiver;
        this.receiverInterfaceOrMapping = receiverInterfaceOrMapping;
        this.isRelatedObjectInterface = isRelatedObjectInterface;
    }

    @Override
    public WsErrorType getType() {
        return WsErrorType.IGNORED_RECEIVER_INTERFACE_OR_MAPPING_CONDITION;
    }

    /**
     * Maps both a null group 5 and a blank operation to the empty string.
     */
    public String getOperationOrEmptyString() {
        return StringUtils.defaultIfBlank(operation, "");
    }
}
