/*
 * Defines the ticket types with display names. Each type's allowed statuses come from the workflow
 * arrays in TicketStatus and are exposed as id strings by getIdsOfAvailableStatuses.
 * TicketStatus.usedByTypes holds the reverse mapping, so the two must be changed together. Jackson
 * writes types as objects of their getters and reads them through fromValue.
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
public enum TicketType {

    /**
     * The four deprecated types are exactly those returned by commonTypes, and they share the
     * common workflow.
     */
    @Deprecated
    INCIDENT("Incident"),
    @Deprecated
    SERVICE_REQUEST("Service Request"),
    @Deprecated
    CHANGE_REQUEST("Change Request"),
    @Deprecated
    GAP("Gap"),
    DEVELOPMENT("Development"),
    MIGRATION("Migration");

    private String name;

    TicketType(String name) {
        this.name = name;
    }

    /**
     * Matches the way the status fromValue does. A string node is compared with the constant name,
     * and an object's "id" takes precedence over its "name". The name is compared with the display
     * name, so {"name":"Gap"} gives GAP. Anything unmatched returns null.
     */
    @JsonCreator
    public static TicketType fromValue(final JsonNode jsonNode) {
        for (TicketType ticketType : TicketType.values()) {
            switch (jsonNode.getNodeType()) {
                case STRING: {
                    if (ticketType.name().equals(jsonNode.asText())) {
                        return ticketType;
                    }
                    break;
                }
                case OBJECT: {
                    if (jsonNode.has("id")) {
                        if (ticketType.getId().equals(jsonNode.get("id").asText())) {
                            return ticketType;
                        }
                        break;
                    } else if (jsonNode.has("name")) {
                        if (ticketType.name.equals(jsonNode.get("name").asText())) {
                            return ticketType;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The order differs from declaration order, with CHANGE_REQUEST before SERVICE_REQUEST.
     * TicketStatus.getUsedByTypeIds carries this order into its output.
     */
    public static TicketType[] commonTypes() {
        return new TicketType[] { TicketType.INCIDENT, TicketType.CHANGE_REQUEST, TicketType.SERVICE_REQUEST, TicketType.GAP };
    }

    public String getId() {
        return this.name();
    }

    /**
     * This method is private, so the statuses reach callers only as ids through
     * getIdsOfAvailableStatuses.
     */
    @JsonIgnore
    private TicketStatus[] availableStatuses() {
        switch (this) {
            case INCIDENT:
            case SERVICE_REQUEST:
            case CHANGE_REQUEST:
            case GAP:
                return TicketStatus.commonWorkflowStatuses();
            case DEVELOPMENT:
                return TicketStatus.developmentWorkflowStatuses();
            case MIGRATION:
                return TicketStatus.migrationWorkflowStatuses();
            default:
                // No current constant reaches this branch. A type added later without a case here
                // throws when its statuses are requested.
                throw new IllegalArgumentException("Unexpected ticket type: " + this);
        }
    }

    /**
     * For example MIGRATION gives ["PREPARED", "IN_TRANSPORT", "MIGRATED"] and DEVELOPMENT gives
     * ["IN_DEVELOPMENT", "IN_TRANSPORT", "COMPLETED"].
     */
    public List<String> getIdsOfAvailableStatuses() {
        List<String> idsOfAvailableStatuses = new ArrayList<>();
        for (TicketStatus availableStatus : availableStatuses()) {
            idsOfAvailableStatuses.add(availableStatus.getId());
        }
        return idsOfAvailableStatuses;
    }

}
