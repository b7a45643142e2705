package com.garravan.irt.service;

import com.garravan.irt.common.model.Message;
import com.garravan.irt.dao.daowrapper.MessageDataDao;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Keeps the message data row of a message (its serialized additional data) in step with the
 * message. The message must be serialized before the call.
 */
@Slf4j
@Service
public class MessageDataService {

    private final MessageDataDao messageDataDao;

    public MessageDataService(MessageDataDao messageDataDao) {
        this.messageDataDao = messageDataDao;
    }

    /**
     * A message without message data gets a new row and its id; otherwise the row takes the
     * message's current additional data.
     */
    public void insertOrUpdateByMessageAdditionalData(Message message) {
        if (message.getMessageDataId() == null) {
            String messageDataId = UUID.randomUUID().toString();
            messageDataDao.insert(messageDataId, message.getOrganizationId(), message.getAdditionalData(), false);
            message.setMessageDataId(messageDataId);
            log.debug("Message data {} created for message {}", messageDataId, message.getId());
        } else {
            messageDataDao.updateAdditionalData(message.getMessageDataId(), message.getAdditionalData(), false);
        }
    }
}
