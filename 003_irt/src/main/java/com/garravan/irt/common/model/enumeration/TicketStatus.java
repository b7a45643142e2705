/*
 * Defines the ticket workflow statuses and links them to TicketType in both directions. The three
 * workflow arrays here are what TicketType returns as each type's available statuses. usedByTypes
 * maps each status back to the types that use it, and getUsedByTypeIds turns those types into id
 * strings. Jackson writes statuses as objects of their getters and reads them through fromValue.
 */
package com.garravan.irt.common.model.enumeration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum TicketStatus {

    /**
     * The seven deprecated statuses form the common workflow, which belongs only to the deprecated
     * ticket types in TicketType.commonTypes.
     */
    @Deprecated
    TO_DO("To Do"),
    @Deprecated
    IN_PROGRESS("In Progress"),
    @Deprecated
    BLOCKED("Blocked"),
    @Deprecated
    IN_REVIEW("In Review"),
    @Deprecated
    DONE("Done"),
    @Deprecated
    RESOLVED("Resolved"),
    @Deprecated
    CLOSED("Closed"),

    PREPARED("Prepared"),
    IN_DEVELOPMENT("In development"),
    IN_TRANSPORT("In transport"),
    MIGRATED("Migrated"),

    COMPLETED("Completed"),

    CANCELED("Canceled");

    private String name;

    TicketStatus(String name) {
        this.name = name;
    }

    /**
     * A string node is compared with the constant name. In an object node, "id" is compared with
     * the constant name and takes precedence over "name", which is compared case-sensitively with
     * the display name. So {"name":"In transport"} gives IN_TRANSPORT, but "In Transport" gives
     * null. Any unmatched value returns null.
     */
    @JsonCreator
    public static TicketStatus fromValue(final JsonNode jsonNode) {
        for (TicketStatus ticketStatus : TicketStatus.values()) {
            switch (jsonNode.getNodeType()) {
                case STRING: {
                    if (ticketStatus.name().equals(jsonNode.asText())) {
                        return ticketStatus;
                    }
                    break;
                }
                case OBJECT: {
                    if (jsonNode.has("id")) {
                        if (ticketStatus.getId().equals(jsonNode.get("id").asText())) {
                            return ticketStatus;
                        }
                        break;
                    } else if (jsonNode.has("name")) {
                        if (ticketStatus.name.equals(jsonNode.get("name").asText())) {
                            return ticketStatus;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    public static TicketStatus[] commonWorkflowStatuses() {
        return new TicketStatus[] {
                TicketStatus.TO_DO,
                TicketStatus.IN_PROGRESS,
                TicketStatus.BLOCKED,
                TicketStatus.IN_REVIEW,
                TicketStatus.DONE,
                TicketStatus.RESOLVED,
                TicketStatus.CLOSED,
        };
    }

    /**
     * IN_TRANSPORT is in both the development and the migration workflow. That is why usedByTypes
     * returns both types for it.
     */
    public static TicketStatus[] developmentWorkflowStatuses() {
        return new TicketStatus[] {
                TicketStatus.IN_DEVELOPMENT,
                TicketStatus.IN_TRANSPORT,
                TicketStatus.COMPLETED
        };
    }

    public static TicketStatus[] migrationWorkflowStatuses() {
        return new TicketStatus[] {
                TicketStatus.PREPARED,
                TicketStatus.IN_TRANSPORT,
                TicketStatus.MIGRATED
        };
    }

    public String getId() {
        return this.name();
    }

    /**
     * Must stay consistent with the workflow arrays above and with TicketType.commonTypes.
     * JsonIgnore keeps this array out of JSON, while getUsedByTypeIds, as a getter, is written
     * instead.
     */
    @JsonIgnore
    public TicketType[] usedByTypes() {
        switch (this) {
            case TO_DO:
            case IN_PROGRESS:
            case BLOCKED:
            case IN_REVIEW:
            case DONE:
            case RESOLVED:
            case CLOSED:
                return TicketType.commonTypes();
            case CANCELED:
            case IN_TRANSPORT:
                return new TicketType[] { TicketType.MIGRATION, TicketType.DEVELOPMENT };
            case PREPARED:
            case MIGRATED:
                return new TicketType[] { TicketType.MIGRATION };
            case IN_DEVELOPMENT:
            case COMPLETED:
                return new TicketType[] { TicketType.DEVELOPMENT };
            // No current constant reaches this branch. A constant added later without a case here
            // throws when it is used.
            default:
                throw new IllegalArgumentException("Unexpected ticket status: " + this);
        }
    }

    /**
     * Gives one id per type, in the order usedByTypes returns them. For example IN_TRANSPORT gives
     * ["MIGRATION", "DEVELOPMENT"] and CLOSED gives the four common type ids.
     */
    public List<String> getUsedByTypeIds() {
        List<String> usedByTypeIds = new ArrayList<>();
        for (TicketType ticketType : usedByTypes()) {
            usedByTypeIds.add(ticketType.getId());
        }
        return usedByTypeIds;
    }

}
