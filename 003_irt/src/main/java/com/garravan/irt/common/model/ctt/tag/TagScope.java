/*
 * Lists the scopes a tag can belong to, each with a readable title exposed through a getter.
 */
package com.garravan.irt.common.model.ctt.tag;

import lombok.Getter;

public enum TagScope {

    NAMING_VALIDATION_RULE("Naming validation rule"),
    LANDSCAPE_ENVIRONMENT("Landscape environment"),
    TAGGING_RULE("Tagging rule");

    @Getter
    private String title;

    TagScope(String title) {
        this.title = title;
    }
}
