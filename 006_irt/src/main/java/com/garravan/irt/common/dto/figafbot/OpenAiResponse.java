/*
 * Response holding a list of choices, each with an int index and an OpenAiMessage; all fields are
 * mutable and have Lombok accessors and toString.
 */
package com.garravan.irt.common.dto.figafbot;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OpenAiResponse {

    private List<Choice> choices;

    @Getter
    @Setter
    @ToString
    public static class Choice {

        private int index;
        private OpenAiMessage message;
    }
}
