/*
 * One chat message made of a role string and a content string, mutable, with empty and all-fields
 * constructors.
 */
package com.garravan.irt.common.dto.figafbot;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class OpenAiMessage {

    private String role;
    private String content;
}
