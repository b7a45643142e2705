/*
 * Defines the release statuses, each with a display name. Jackson writes them as objects and reads
 * them through fromValue, which accepts the bare constant name or an object with an id or name
 * field.
 */
package com.garravan.irt.common.model.enumeration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;

@Getter
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum ReleaseStatus {

    DRAFT("Draft"),
    RELEASED("Released");

    private String name;

    ReleaseStatus(String name) {
        this.name = name;
    }

    /**
     * A string node is compared with the constant name, for example "RELEASED". In an object node,
     * "id" wins over "name" when both are present. The id is compared with the constant name and
     * the name with the display name, so {"name":"Released"} resolves. Other node types, objects
     * with neither key and values that match nothing all return null.
     */
    @JsonCreator
    public static ReleaseStatus fromValue(final JsonNode jsonNode) {
        for (ReleaseStatus releaseStatus : ReleaseStatus.values()) {
            switch (jsonNode.getNodeType()) {
                case STRING: {
                    if (releaseStatus.name().equals(jsonNode.asText())) {
                        return releaseStatus;
                    }
                    break;
                }
                case OBJECT: {
                    if (jsonNode.has("id")) {
                        if (releaseStatus.getId().equals(jsonNode.get("id").asText())) {
                            return releaseStatus;
                        }
                        break;
                    } else if (jsonNode.has("name")) {
                        if (releaseStatus.name.equals(jsonNode.get("name").asText())) {
                            return releaseStatus;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The id is the constant name, so {"id":"DRAFT"} and "DRAFT" resolve to the same status.
     */
    public String getId() {
        return this.name();
    }

}
