/*
 * Mutable request body for creating a ticket of a given type, optionally linked to a landscape, a
 * release, an external ticket and tracked objects.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.TicketType;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreateTicketRequest {

    private String name;
    private String descriptionLog;
    private TicketType ticketType;
    private String assigneeEmail;
    private String targetLandscapeId;
    private String releaseId;
    private String externalTicketId;
    private String externalTicketLink;
    /**
     * Has no initializer, so it stays null when the client sends no object ids.
     */
    private List<String> cttProObjectIds;
}
