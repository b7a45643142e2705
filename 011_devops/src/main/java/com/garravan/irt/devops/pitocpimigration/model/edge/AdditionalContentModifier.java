/*
 * Holds the settings for an extra content modifier attached to an edge. Its getters substitute
 * defaults for unset fields: the name falls back to "Content Modifier", the headers, properties
 * and body to an empty string, and the body type to EXPRESSION. Since Lombok generates only the
 * setters, these hand-written getters never return null.
 */
package com.garravan.irt.devops.pitocpimigration.model.edge;

import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifierBodyType;

import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class AdditionalContentModifier {

    private String name;
    private String headers;
    private String properties;
    private ContentModifierBodyType bodyType;
    private String body;

    public String getName() {
        if (name == null) {
            return "Content Modifier";
        }
        return name;
    }

    public String getHeaders() {
        if (headers == null) {
            return "";
        }

        return headers;
    }

    public String getProperties() {
        if (properties == null) {
            return "";
        }

        return properties;
    }

    public ContentModifierBodyType getBodyType() {
        if (bodyType == null) {
            return ContentModifierBodyType.EXPRESSION;
        }

        return bodyType;
    }

    public String getBody() {
        if (body == null) {
            return "";
        }

        return body;
    }
}
