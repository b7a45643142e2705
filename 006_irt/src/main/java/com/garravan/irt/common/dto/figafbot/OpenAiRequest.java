/*
 * Chat request with a model, a temperature and a message list. validate adds its checks to a
 * Validator supplied by the caller instead of throwing itself.
 */
package com.garravan.irt.common.dto.figafbot;

import com.garravan.irt.common.util.Validator;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

@Getter
@Setter
@ToString
public class OpenAiRequest {

    private String model;
    private double temperature;
    private List<OpenAiMessage> messages;

    /**
     * Model must be non-blank and messages non-empty. Each message whose role is exactly "system"
     * registers its own error, so two such messages give two errors. The comparison is
     * case-sensitive and a null role passes. Temperature is not checked and is 0.0 when unset.
     */
    public void validate(Validator<IllegalArgumentException> validator) {
        validator.requireStringIsNotBlank(model, "'model' can't be empty");
        validator.requireCollectionIsNotEmpty(messages, "'messages' can't be empty");

        if (CollectionUtils.isNotEmpty(messages)) {
            for (OpenAiMessage message : messages) {
                validator.requireConditionIsMet(() -> !"system".equals(message.getRole()), "message with a role 'system' is not allowed in the Garravan Bot API");
            }
        }
    }
}
