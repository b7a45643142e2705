/*
 * Lists policies for handling comments, each with a key equal to its constant name and a display
 * label. Jackson writes each constant as an object with these two properties and reads it back
 * through fromJson.
 */
package com.garravan.irt.common.model.enumeration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
@Getter
@AllArgsConstructor
public enum CommentPropagationPolicy {

    REPLACE_BY_GARRAVAN_TECHNICAL_COMMENT("REPLACE_BY_GARRAVAN_TECHNICAL_COMMENT", "Replace by Garravan technical comment"),
    PREPEND_BY_SHORT_GARRAVAN_TECHNICAL_COMMENT("PREPEND_BY_SHORT_GARRAVAN_TECHNICAL_COMMENT", "Prepend by short Garravan technical comment"),
    PRESERVE_ORIGINAL_COMMENT("PRESERVE_ORIGINAL_COMMENT", "Preserve original comment");

    private final String key;
    private final String displayName;

    /**
     * Reads only the "key" entry and ignores displayName. A missing, null or unknown key throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static CommentPropagationPolicy fromJson(Map<String, Object> values) {
        String key = (String) values.get("key");
        return Arrays.stream(CommentPropagationPolicy.values())
            .filter(policy -> policy.getKey().equals(key))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Invalid key for CommentPropagationPolicy: " + key));
    }
}
