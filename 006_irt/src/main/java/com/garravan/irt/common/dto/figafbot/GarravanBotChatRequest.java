/*
 * Bot chat request that carries an OpenAiRequest and a mode. validate collects checks in one
 * Validator whose messages share a fixed prefix, then calls throwIfAtLeastOneErrorRegistered.
 */
package com.garravan.irt.common.dto.figafbot;

import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GarravanBotChatRequest {

    private OpenAiRequest openAiRequest;

    private Mode mode;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "GarravanBotChatRequest is not valid: ");

        validator.requireObjectIsNotNull(openAiRequest, "'openAiRequest' can't be null");
        validator.requireObjectIsNotNull(mode, "Garravan Bot 'mode' can't be null");

        // Nested checks run only when openAiRequest is present, and they report into the same
        // validator and prefix as the checks above.
        if (openAiRequest != null) {
            openAiRequest.validate(validator);
        }

        validator.throwIfAtLeastOneErrorRegistered();
    }

    public enum Mode {
        GROOVY_IDE,
        ALERT
    }
}
